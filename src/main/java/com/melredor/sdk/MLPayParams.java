/*
 * Mutable holder for one payment, filled by the game and read on the way to the order server and
 * the pay plug-in. MelreDorPay writes the server's order id into this same object on the UI thread
 * before paying. Unset strings stay null and are left out of the order request, and unset numbers
 * are 0.
 */
package com.melredor.sdk;

/**
 * One payment from the game; the price is in cents.
 */
public class MLPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Whole cents: the tests expect 1999 to reach the channel as 19.99 and 600 as 6.0, and the
     * shown order server refuses 0.
     */
    private int price;
    private int ratio;
    /**
     * Set by MelreDorPay from the order server's reply before paying, overwriting any earlier
     * value.
     */
    private String orderID;
    /**
     * roleId and serverId are sent in the order request; roleName and serverName are not.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRatio() {
        return this.ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getOrderID() {
        return this.orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
