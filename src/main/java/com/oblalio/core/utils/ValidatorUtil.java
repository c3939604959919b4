/*
 * Static checks for account names, passwords, phone numbers, email addresses, SMS codes and ID
 * numbers, plus a formatter that masks a phone number. validateUserNameType runs the phone, email,
 * custom-name and one-click checks in that order and returns the first type constant that matches,
 * or INVALID_NAME. emailPattern and customPattern are compiled once and reused, while other checks
 * compile their regex on every call.
 */
package com.oblalio.core.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    private static final Pattern phoneNumPattern = Pattern.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
    private static final Pattern emailPattern = Pattern.compile("^([-_\\.]?[a-zA-Z0-9]+([-_\\.][a-zA-Z0-9]+)*)?@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$");
    /**
     * The two lookaheads reject strings made only of digits or only of letters, so "abc123"
     * matches and "abcdef" does not.
     */
    private static final Pattern customPattern = Pattern.compile("^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");

    private static final String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";

    private static final String emailRegex = "^([-_\\.]?[a-zA-Z0-9]+([-_\\.][a-zA-Z0-9]+)*)?@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";

    public static final int INVALID_NAME = -1;
    public static final int PHONE_NUMBER = 1;
    public static final int EMAIL = 2;
    public static final int CUSTOM_NAME = 3;
    public static final int ONE_CLICK = 4;

    public static int validateUserNameType(String userName) {
        // The order settles overlaps: an 11-digit number starting with 1 is a phone number, while
        // 10 digits fall through to the one-click check.
        if (validatePhoneNum(userName)) {
            return PHONE_NUMBER;
        } else if (validateEmail(userName)) {
            return EMAIL;
        } else if (validateCustomUserName(userName)) {
            return CUSTOM_NAME;
        } else if (validateOneClickName(userName)) {
            return ONE_CLICK;
        }
        return INVALID_NAME;
    }

    public static boolean validateOneClickName(String name) {
        // one_click_user name length is 10
        if (name.length() != 10) {
            return false;
        }
        // Any ten characters that Long.parseLong accepts pass, for example "1234567890".
        try {
            Long.parseLong(name);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("validateOneClickName: " + name + ", is not a valid one_click_user name");
            return false;
        }
    }

    public static boolean validateUserName(String userName) {
        // Pattern.matches must match the whole string: 6 to 32 ASCII letters or digits.
        return Pattern.matches("[0-9a-zA-Z]{6,32}", userName);
    }

    public static boolean validatePassword(String password) {
        if (password == null) {
            return false;
        }
        // Only the length is checked, so "12345" fails and "123456" passes whatever the
        // characters.
        return !(password.length() < 6);
    }

    // 电子邮件地址
    public static boolean validateEmail(String email) {
        if (email == null) {
            return false;
        }

        if (!Pattern.matches(".*@.*", email)) {
            return false;
        }

        boolean isMatch = emailPattern.matcher(email).matches();
        LogUtil.d("validateEmail: " + email + ", is " + isMatch);
        return isMatch;
    }

    public static boolean validatePhoneNum(String phoneNumber) {
        // cellphone: 11
        if (phoneNumber == null || phoneNumber.length() != 11) {
            return false;
        }
        // begin num is 1
        try {
            // A non-digit first character makes valueOf throw, and the catch below turns that into
            // false. "13800000000" passes.
            int begin = Integer.valueOf(phoneNumber.substring(0, 1));
            LogUtil.d("begin: " + begin);
            if (begin != 1) {
                return false;
            }
            Long.parseLong(phoneNumber);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("validatePhoneNum: " + phoneNumber + ", is not number");
            return false;
        }
    }

    public static boolean validateCustomUserName(String customName) {
        if (customName == null) {
            return false;
        }
        int size = customName.length();

        // 6-12位
        if ((size < 6) || size > 12) {
            return false;
        }

        // 以字母开头
        if (!Pattern.matches("[a-zA-Z]", customName.substring(0, 1))) {
            return false;
        }

        return customPattern.matcher(customName).matches();
    }

    // 不能包含空格
    public static boolean isNotContainSpace(String str) {
        Pattern pattern = Pattern.compile("^[^\\s]+$");
        // Needs at least one character, so an empty string returns false.
        return pattern.matcher(str).matches();
    }

    // 短信验证码6位长度
    public static boolean validateSMSCode(String code) {
        // Blank input is rejected before the regex, which then demands exactly six digits.
        if ((code == null) || code.isEmpty() || code.trim().isEmpty()) {
            return false;
        }
        Pattern pattern = Pattern.compile("^([0-9]{6})$");

        return pattern.matcher(code).matches();
    }

    /**
     * 格式化手机号码
     *
     * @param tel 电话号
     * @return 处理后的字符串
     */
    public static String ellipsesTel(String tel) {
        if (TextUtils.isEmpty(tel) || (tel.length() <= 7)) {
            return "";
        }

        // Keeps the first 3 and last 4 characters: "13812345678" becomes "138****5678". Empty
        // input, or input of 7 characters or fewer, gives "".
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length());
    }

    public static boolean isIDCard(String idcard) {
        // Accepts 15 digits, or 17 digits followed by a digit or an uppercase X; no checksum is
        // computed.
        String idCardRegex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        return Pattern.matches(idCardRegex, idcard);
    }
}
