/*
 * Declares the entry activity in this package, inheriting all behaviour from LoginWXEntryActivity
 * unchanged.
 */
package com.zenlarex.kuailaikan.news.wxapi;

import com.norvarel.open.biz.login.activity.LoginWXEntryActivity;

public class WXEntryActivity extends LoginWXEntryActivity {
}
