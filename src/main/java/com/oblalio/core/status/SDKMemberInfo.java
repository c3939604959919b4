/*
 * Static member fields shared process-wide; memberId starts at -1 and useMember false.
 */
package com.oblalio.core.status;

public class SDKMemberInfo {
    public static int memberId = -1;
    public static String memberName = "";
    public static String accessToken;
    public static String account;
    public static boolean useMember = false;
}
