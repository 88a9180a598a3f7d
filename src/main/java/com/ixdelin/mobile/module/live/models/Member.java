package com.ixdelin.mobile.module.live.models;

/**
 * 会员（queryMembers 的结果）
 */
public class Member {
}
