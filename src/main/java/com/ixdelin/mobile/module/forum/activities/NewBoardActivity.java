package com.ixdelin.mobile.module.forum.activities;

/**
 * 版块 (BoardNavigator 打开的版块页): BoardActivity 的新入口.
 */
public class NewBoardActivity extends BoardActivity {
}
