/*
 * A serializable pair of group id and group type. Two instances are equal when both strings match
 * by value.
 */
package com.norvarel.cydarex.growth.sdk.share.model;

import java.io.Serializable;

/**
 * 聊天分享列表项
 */
public class ChatShareItemBean implements Serializable {

    private String grpId;
    private String grpType;

    public ChatShareItemBean(String grpId, String grpType) {
        this.grpId = grpId;
        this.grpType = grpType;
    }

    public String getGrpId() {
        return grpId;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }

    public String getGrpType() {
        return grpType;
    }

    public void setGrpType(String grpType) {
        this.grpType = grpType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        ChatShareItemBean incoming = (ChatShareItemBean) obj;

        // Compares both fields with String.equals, called on this instance's own id and type.
        return this.grpId.equals(incoming.grpId) && this.grpType.equals(incoming.getGrpType());
    }

    @Override
    public int hashCode() {
        if (this.grpId == null) {
            // With no id, it falls back to Object's identity hash.
            return super.hashCode();
        } else {
            // Sums the two string hashes, counting a null type as 0, so equal id and type pairs
            // give equal hashes.
            return this.grpId.hashCode() + (this.grpType == null ? 0 : this.grpType.hashCode());
        }
    }
}
