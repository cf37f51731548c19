/*
 * Mutable bean that holds a customer's string id and Long sequence number at each of four levels:
 * bank, branch, department and the customer itself. Every field starts null until its setter runs.
 */
package com.melvitix.ibs;

/**
 * A bank customer (Cif) and the bank, branch and department that hold it.
 */
public class Cif {

    private String bankId;
    private String branchId;
    private String deptId;
    private String id;
    /**
     * The sequences are Long objects rather than primitives, so a null value means "not set"
     * instead of defaulting to zero.
     */
    private Long bankSeq;
    private Long branchSeq;
    private Long deptSeq;
    private Long cifSeq;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getBankSeq() {
        return bankSeq;
    }

    public void setBankSeq(Long bankSeq) {
        this.bankSeq = bankSeq;
    }

    public Long getBranchSeq() {
        return branchSeq;
    }

    public void setBranchSeq(Long branchSeq) {
        this.branchSeq = branchSeq;
    }

    public Long getDeptSeq() {
        return deptSeq;
    }

    public void setDeptSeq(Long deptSeq) {
        this.deptSeq = deptSeq;
    }

    public Long getCifSeq() {
        return cifSeq;
    }

    public void setCifSeq(Long cifSeq) {
        this.cifSeq = cifSeq;
    }
}
