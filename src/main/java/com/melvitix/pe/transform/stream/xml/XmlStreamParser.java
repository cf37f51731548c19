package com.melvitix.pe.transform.stream.xml;

import com.melvitix.pe.core.PeRuntimeException;
import com.melvitix.pe.transform.Parser;
import com.melvitix.pe.util.config.AbstractElement;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds an object tree from XML. An element's tag, after the alias mapping (alias=tag), names a
 * class in the tag mapping (tag=class); each attribute sets the bean property of the same name,
 * and each child element is built the same way and added to its parent.
 * <p>A parse keeps no state here, so one parser can serve every workflow at once.</p>
 */
public class XmlStreamParser implements Parser, InitializingBean {

    private ResourceLoader resourceLoader;
    /** Load the element classes through the resource loader's class loader. */
    private boolean usingRLCL;
    private String tagClassMapping;
    private String tagAliasMapping;
    private Properties tagClasses;
    private Properties tagAliases;

    public void afterPropertiesSet() throws Exception {
        tagClasses = PropertiesLoaderUtils.loadProperties(resourceLoader.getResource(tagClassMapping));
        tagAliases = PropertiesLoaderUtils.loadProperties(resourceLoader.getResource(tagAliasMapping));
    }

    public Object parse(InputStream inputStream, String encoding) {
        InputSource source = new InputSource(inputStream);
        source.setEncoding(encoding);
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            throw new PeRuntimeException("invalid_xml_stream", e, null);
        }
        return build(document.getDocumentElement());
    }

    private Object build(Element element) {
        String tag = tagAliases.getProperty(element.getTagName(), element.getTagName());
        String className = tagClasses.getProperty(tag);
        if (className == null) {
            throw new PeRuntimeException("invalid_tag_" + tag);
        }
        Object object;
        try {
            Class clazz = usingRLCL
                    ? resourceLoader.getClassLoader().loadClass(className) : Class.forName(className);
            object = BeanUtils.instantiateClass(clazz);
        } catch (ClassNotFoundException e) {
            throw new PeRuntimeException("invalid_tag_class_" + className, e, null);
        }
        BeanWrapper wrapper = new BeanWrapperImpl(object);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!wrapper.isWritableProperty(attribute.getNodeName())) {
                throw new PeRuntimeException("invalid_attribute_" + tag + "." + attribute.getNodeName());
            }
            wrapper.setPropertyValue(attribute.getNodeName(), attribute.getNodeValue());
        }
        // A container that is no AbstractElement, such as a sequence, is a List.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Object child = build((Element) node);
                if (object instanceof AbstractElement) {
                    ((AbstractElement) object).addChild(child);
                } else {
                    ((List) object).add(child);
                }
            }
        }
        return object;
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public void setUsingRLCL(boolean usingRLCL) {
        this.usingRLCL = usingRLCL;
    }

    public void setTagClassMapping(String tagClassMapping) {
        this.tagClassMapping = tagClassMapping;
    }

    public void setTagAliasMapping(String tagAliasMapping) {
        this.tagAliasMapping = tagAliasMapping;
    }
}
