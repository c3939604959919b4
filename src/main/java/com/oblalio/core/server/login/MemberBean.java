/*
 * Plain holder of a member's numeric id and name, read and written through getters and setters.
 */
package com.oblalio.core.server.login;

/**
 * A member (sub-account) of the logged-in account.
 */
public class MemberBean {

    /**
     * An int, so an id that was never set reads as 0.
     */
    private int memberId;
    private String memberName;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
