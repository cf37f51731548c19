package com.melvitix.ibs;

import com.melvitix.pe.core.User;

/**
 * A user of the bank's channel, with the customer (Cif) that it acts for.
 */
public class IbsUser implements User {

    private String userId;
    private Long userSeq;
    private Cif cif;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Long userSeq) {
        this.userSeq = userSeq;
    }

    public Cif getCif() {
        return cif;
    }

    public void setCif(Cif cif) {
        this.cif = cif;
    }
}
