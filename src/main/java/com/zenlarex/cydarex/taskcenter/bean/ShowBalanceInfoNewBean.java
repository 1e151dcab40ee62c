/*
 * Plain holder of a balance amount, a coin count and a jump URL.
 */
package com.zenlarex.cydarex.taskcenter.bean;

public class ShowBalanceInfoNewBean {

    public float balance;
    public long coins;
    public String jump_url;

}
