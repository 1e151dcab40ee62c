/*
 * Declares an empty subclass, so this package exposes the inherited LoginWXEntryActivity behaviour
 * unchanged.
 */
package com.zenlarex.allspark.takara.wxapi;

public class WXEntryActivity extends com.norvarel.open.biz.login.activity.LoginWXEntryActivity {
}
