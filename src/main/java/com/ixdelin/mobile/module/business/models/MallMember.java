/*
 * Describes a member's stored-value state at a mall: whether the member is bound, the balance, the
 * voucher count and a nested settings object with the mall's URL and text settings. Both classes
 * are mutable Serializable data holders with a getter and a setter for each field. The whole
 * graph, settings included, can therefore go through Java serialization.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 储值详情
 */
public class MallMember implements Serializable {

    /**
     * The getter isBind() and the setter setBind() follow the JavaBeans boolean pattern, so bean
     * introspection reports this as the property "bind", not "isBind".
     */
    private boolean isBind;
    /**
     * Balance and voucher count are whole numbers held in longs, so no fractional amount can be
     * stored here.
     */
    private long balance;
    private long voucherCount;
    private MallMemberSetting mallMemberSetting;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(long voucherCount) {
        this.voucherCount = voucherCount;
    }

    public MallMemberSetting getMallMemberSetting() {
        return mallMemberSetting;
    }

    public void setMallMemberSetting(MallMemberSetting mallMemberSetting) {
        this.mallMemberSetting = mallMemberSetting;
    }

    /**
     * Per-mall settings made of one id, two URL fields and five text fields for agreements, the
     * rule and the balance instructions. Every field is a nullable String, and the setters do no
     * validation.
     */
    public static class MallMemberSetting implements Serializable {
        private String mallId;
        private String backgroundUrl;
        private String levelPowerUrl;
        private String authAgreement;
        private String rule;
        private String rechargeAgreementAlias;
        private String rechargeAgreement;
        private String balanceInstructions;

        public String getMallId() {
            return mallId;
        }

        public void setMallId(String mallId) {
            this.mallId = mallId;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getLevelPowerUrl() {
            return levelPowerUrl;
        }

        public void setLevelPowerUrl(String levelPowerUrl) {
            this.levelPowerUrl = levelPowerUrl;
        }

        public String getAuthAgreement() {
            return authAgreement;
        }

        public void setAuthAgreement(String authAgreement) {
            this.authAgreement = authAgreement;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getRechargeAgreementAlias() {
            return rechargeAgreementAlias;
        }

        public void setRechargeAgreementAlias(String rechargeAgreementAlias) {
            this.rechargeAgreementAlias = rechargeAgreementAlias;
        }

        public String getRechargeAgreement() {
            return rechargeAgreement;
        }

        public void setRechargeAgreement(String rechargeAgreement) {
            this.rechargeAgreement = rechargeAgreement;
        }

        public String getBalanceInstructions() {
            return balanceInstructions;
        }

        public void setBalanceInstructions(String balanceInstructions) {
            this.balanceInstructions = balanceInstructions;
        }
    }
}
