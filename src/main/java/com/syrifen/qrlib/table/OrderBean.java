package com.syrifen.qrlib.table;

/**
 * A row of the ORDER_BEAN table of "qrcode-db", the SDK's cache of trades (greenDAO entity).
 */
public class OrderBean {
    private Long id;

    public OrderBean() {
    }

    public OrderBean(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
