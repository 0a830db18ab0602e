/*
 * Validates phone number strings and maps two-letter region codes to numeric dialing prefixes.
 * isPhoneNumberValid reads preference settings to choose one of three checks: an exact digit
 * count, a libphonenumber check against the device locale's country, or a plain 6 to 15 character
 * length range. getMobileCountryCode fills a static lookup table on its first call and falls back
 * to 91 when the code is missing or unknown. getResidentNumber picks one of a resident's two
 * mobile fields, preferring the second.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.text.TextUtils;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class PhoneUtil {

    /**
     * Keys are uppercase two-letter region codes and values are dialing prefixes without a plus
     * sign. The map starts empty and only populateData writes to it. Several keys share a value:
     * CA, PR and US all map to 1, and GB and IM both map to 44. So the map cannot be turned around
     * into a prefix-to-region lookup.
     */
    private static final Map<String, Integer> countryCodeIsoMap = new HashMap<>();

    /**
     * Runs from getMobileCountryCode only while the map is empty, so in normal use it fills the
     * map once per process. HashMap.put replaces existing keys, so a second run would leave the
     * same contents, not duplicates.
     */
    private static void populateData() {
        countryCodeIsoMap.put("BE", 32);
        countryCodeIsoMap.put("BZ", 501);
        countryCodeIsoMap.put("BJ", 229);
        countryCodeIsoMap.put("BT", 975);
        countryCodeIsoMap.put("BO", 591);
        countryCodeIsoMap.put("BA", 387);
        countryCodeIsoMap.put("BW", 267);
        countryCodeIsoMap.put("BR", 55);
        countryCodeIsoMap.put("BN", 673);
        countryCodeIsoMap.put("BG", 359);
        countryCodeIsoMap.put("BF", 226);
        countryCodeIsoMap.put("MM", 95);
        countryCodeIsoMap.put("BI", 257);
        countryCodeIsoMap.put("KH", 855);
        countryCodeIsoMap.put("CM", 237);
        countryCodeIsoMap.put("CA", 1);
        countryCodeIsoMap.put("CV", 238);
        countryCodeIsoMap.put("CF", 236);
        countryCodeIsoMap.put("TD", 235);
        countryCodeIsoMap.put("CL", 56);
        countryCodeIsoMap.put("CN", 86);
        countryCodeIsoMap.put("CX", 61);
        countryCodeIsoMap.put("CC", 61);
        countryCodeIsoMap.put("CO", 57);
        countryCodeIsoMap.put("KM", 269);
        countryCodeIsoMap.put("CG", 242);
        countryCodeIsoMap.put("CD", 243);
        countryCodeIsoMap.put("CK", 682);
        countryCodeIsoMap.put("CR", 506);
        countryCodeIsoMap.put("HR", 385);
        countryCodeIsoMap.put("CU", 53);
        countryCodeIsoMap.put("CY", 357);
        countryCodeIsoMap.put("AF", 93);
        countryCodeIsoMap.put("AL", 355);
        countryCodeIsoMap.put("DZ", 213);
        countryCodeIsoMap.put("AD", 376);
        countryCodeIsoMap.put("AO", 244);
        countryCodeIsoMap.put("AQ", 672);
        countryCodeIsoMap.put("AR", 54);
        countryCodeIsoMap.put("AM", 374);
        countryCodeIsoMap.put("AW", 297);
        countryCodeIsoMap.put("AU", 61);
        countryCodeIsoMap.put("AT", 43);
        countryCodeIsoMap.put("AZ", 994);
        countryCodeIsoMap.put("BH", 973);
        countryCodeIsoMap.put("BD", 880);
        countryCodeIsoMap.put("BY", 375);
        countryCodeIsoMap.put("CZ", 420);
        countryCodeIsoMap.put("DK", 45);
        countryCodeIsoMap.put("DJ", 253);
        countryCodeIsoMap.put("TL", 670);
        countryCodeIsoMap.put("EC", 593);
        countryCodeIsoMap.put("EG", 20);
        countryCodeIsoMap.put("SV", 503);
        countryCodeIsoMap.put("GQ", 240);
        countryCodeIsoMap.put("FI", 358);
        countryCodeIsoMap.put("FR", 33);
        countryCodeIsoMap.put("ER", 291);
        countryCodeIsoMap.put("EE", 372);
        countryCodeIsoMap.put("ET", 251);
        countryCodeIsoMap.put("FK", 500);
        countryCodeIsoMap.put("FO", 298);
        countryCodeIsoMap.put("FJ", 679);
        countryCodeIsoMap.put("PF", 689);
        countryCodeIsoMap.put("GA", 241);
        countryCodeIsoMap.put("GM", 220);
        countryCodeIsoMap.put("GE", 995);
        countryCodeIsoMap.put("DE", 49);
        countryCodeIsoMap.put("GH", 233);
        countryCodeIsoMap.put("GI", 350);
        countryCodeIsoMap.put("GR", 30);
        countryCodeIsoMap.put("GL", 299);
        countryCodeIsoMap.put("GT", 502);
        countryCodeIsoMap.put("GN", 224);
        countryCodeIsoMap.put("GW", 245);
        countryCodeIsoMap.put("GY", 592);
        countryCodeIsoMap.put("HT", 509);
        countryCodeIsoMap.put("HN", 504);
        countryCodeIsoMap.put("HK", 852);
        countryCodeIsoMap.put("HU", 36);
        countryCodeIsoMap.put("IN", 91);
        countryCodeIsoMap.put("ID", 62);
        countryCodeIsoMap.put("IR", 98);
        countryCodeIsoMap.put("IQ", 964);
        countryCodeIsoMap.put("IE", 353);
        countryCodeIsoMap.put("IM", 44);
        countryCodeIsoMap.put("IL", 972);
        countryCodeIsoMap.put("IT", 39);
        countryCodeIsoMap.put("CI", 225);
        countryCodeIsoMap.put("JP", 81);
        countryCodeIsoMap.put("JO", 962);
        countryCodeIsoMap.put("KZ", 7);
        countryCodeIsoMap.put("KE", 254);
        countryCodeIsoMap.put("KI", 686);
        countryCodeIsoMap.put("KW", 965);
        countryCodeIsoMap.put("KG", 996);
        countryCodeIsoMap.put("LA", 856);
        countryCodeIsoMap.put("LV", 371);
        countryCodeIsoMap.put("LB", 961);
        countryCodeIsoMap.put("LS", 266);
        countryCodeIsoMap.put("LR", 231);
        countryCodeIsoMap.put("LY", 218);
        countryCodeIsoMap.put("LI", 423);
        countryCodeIsoMap.put("LT", 370);
        countryCodeIsoMap.put("LU", 352);
        countryCodeIsoMap.put("MO", 853);
        countryCodeIsoMap.put("MK", 389);
        countryCodeIsoMap.put("MG", 261);
        countryCodeIsoMap.put("MW", 265);
        countryCodeIsoMap.put("MY", 60);
        countryCodeIsoMap.put("MV", 960);
        countryCodeIsoMap.put("ML", 223);
        countryCodeIsoMap.put("MT", 356);
        countryCodeIsoMap.put("MH", 692);
        countryCodeIsoMap.put("MR", 222);
        countryCodeIsoMap.put("MU", 230);
        countryCodeIsoMap.put("YT", 262);
        countryCodeIsoMap.put("MX", 52);
        countryCodeIsoMap.put("FM", 691);
        countryCodeIsoMap.put("MD", 373);
        countryCodeIsoMap.put("MC", 377);
        countryCodeIsoMap.put("MN", 976);
        countryCodeIsoMap.put("ME", 382);
        countryCodeIsoMap.put("MA", 212);
        countryCodeIsoMap.put("MZ", 258);
        countryCodeIsoMap.put("NA", 264);
        countryCodeIsoMap.put("NR", 674);
        countryCodeIsoMap.put("NP", 977);
        countryCodeIsoMap.put("NL", 31);
        countryCodeIsoMap.put("AN", 599);
        countryCodeIsoMap.put("NC", 687);
        countryCodeIsoMap.put("NZ", 64);
        countryCodeIsoMap.put("NI", 505);
        countryCodeIsoMap.put("NE", 227);
        countryCodeIsoMap.put("NG", 234);
        countryCodeIsoMap.put("NU", 683);
        countryCodeIsoMap.put("KP", 850);
        countryCodeIsoMap.put("NO", 47);
        countryCodeIsoMap.put("OM", 968);
        countryCodeIsoMap.put("PK", 92);
        countryCodeIsoMap.put("PW", 680);
        countryCodeIsoMap.put("PA", 507);
        countryCodeIsoMap.put("PG", 675);
        countryCodeIsoMap.put("PY", 595);
        countryCodeIsoMap.put("PE", 51);
        countryCodeIsoMap.put("PH", 63);
        countryCodeIsoMap.put("PN", 870);
        countryCodeIsoMap.put("PL", 48);
        countryCodeIsoMap.put("PT", 351);
        countryCodeIsoMap.put("PR", 1);
        countryCodeIsoMap.put("QA", 974);
        countryCodeIsoMap.put("RO", 40);
        countryCodeIsoMap.put("RU", 7);
        countryCodeIsoMap.put("RW", 250);
        countryCodeIsoMap.put("BL", 590);
        countryCodeIsoMap.put("WS", 685);
        countryCodeIsoMap.put("SM", 378);
        countryCodeIsoMap.put("ST", 239);
        countryCodeIsoMap.put("SA", 966);
        countryCodeIsoMap.put("SN", 221);
        countryCodeIsoMap.put("RS", 381);
        countryCodeIsoMap.put("SC", 248);
        countryCodeIsoMap.put("SL", 232);
        countryCodeIsoMap.put("SG", 65);
        countryCodeIsoMap.put("SK", 421);
        countryCodeIsoMap.put("SI", 386);
        countryCodeIsoMap.put("SB", 677);
        countryCodeIsoMap.put("SO", 252);
        countryCodeIsoMap.put("ZA", 27);
        countryCodeIsoMap.put("KR", 82);
        countryCodeIsoMap.put("ES", 34);
        countryCodeIsoMap.put("LK", 94);
        countryCodeIsoMap.put("SH", 290);
        countryCodeIsoMap.put("PM", 508);
        countryCodeIsoMap.put("SD", 249);
        countryCodeIsoMap.put("SR", 597);
        countryCodeIsoMap.put("SZ", 268);
        countryCodeIsoMap.put("SE", 46);
        countryCodeIsoMap.put("CH", 41);
        countryCodeIsoMap.put("SY", 963);
        countryCodeIsoMap.put("TW", 886);
        countryCodeIsoMap.put("TJ", 992);
        countryCodeIsoMap.put("TZ", 255);
        countryCodeIsoMap.put("TH", 66);
        countryCodeIsoMap.put("TG", 228);
        countryCodeIsoMap.put("TK", 690);
        countryCodeIsoMap.put("TO", 676);
        countryCodeIsoMap.put("TN", 216);
        countryCodeIsoMap.put("TR", 90);
        countryCodeIsoMap.put("TM", 993);
        countryCodeIsoMap.put("TV", 688);
        countryCodeIsoMap.put("AE", 971);
        countryCodeIsoMap.put("UG", 256);
        countryCodeIsoMap.put("GB", 44);
        countryCodeIsoMap.put("UA", 380);
        countryCodeIsoMap.put("UY", 598);
        countryCodeIsoMap.put("US", 1);
        countryCodeIsoMap.put("UZ", 998);
        countryCodeIsoMap.put("VU", 678);
        countryCodeIsoMap.put("VA", 39);
        countryCodeIsoMap.put("VE", 58);
        countryCodeIsoMap.put("VN", 84);
        countryCodeIsoMap.put("WF", 681);
        countryCodeIsoMap.put("YE", 967);
        countryCodeIsoMap.put("ZM", 260);
        countryCodeIsoMap.put("ZW", 263);
    }

    /**
     * Preferences set the check in a fixed priority. A positive validate_mobile_no_of_digits wins
     * over validate_mobile_by_region. The generic length check runs only when neither is set. With
     * a digit count of 10, 9876543210 passes. 98765 43210 fails because the space is not a digit,
     * and 987654321 fails on length.
     */
    public static boolean isPhoneNumberValid(String number) {

        PreferenceHelper pref = PreferenceHelper.getInstance();
        int phoneDigits = pref.getInt("validate_mobile_no_of_digits");
        if (phoneDigits > 0) {
            // Passing the same value as both minimum and maximum turns the range check into an
            // exact-length check.
            return TextUtils.isDigitsOnly(number) && isNumberLengthInRange(number, phoneDigits, phoneDigits);
        } else if (pref.getBoolean("validate_mobile_by_region")) {
            // Unlike the digit-count branch, this branch leaves a leading plus or separators for
            // libphonenumber to handle.
            return isNumberValidForCurrentRegion(number);
        } else {
            return isNumberValid(number);
        }
    }

    /**
     * Any characters are accepted, not only digits. Only emptiness and length are tested, so null
     * or an empty string returns false before the range check.
     */
    public static boolean isNumberValid(String num) {
        if (TextUtils.isEmpty(num)) return false;
        return isLengthInPhoneNumberRange(num);
    }

    private static boolean isLengthInPhoneNumberRange(String num) {
        // Both bounds are inclusive. 123456 passes, 12345 fails, and any string longer than 15
        // characters fails.
        return isNumberLengthInRange(num, 6, 15);
    }

    public static boolean isNumberLengthInRange(String num, int min, int max) {
        // Null yields false instead of throwing, because the null test short-circuits before
        // length is read. If min is greater than max, every input fails.
        return num != null && num.length() >= min && num.length() <= max;
    }

    public static boolean isNumberValidForCurrentRegion(String num) {
        if (TextUtils.isEmpty(num)) return false;
        // The region comes from the default locale at call time, so the same number can pass or
        // fail depending on the device's region settings. A number written without a country
        // prefix is read as belonging to that region.
        String isoCountryCode = Locale.getDefault().getCountry();
        return isValidPhoneNumber(num, isoCountryCode);

    }

    private static boolean isValidPhoneNumber(String phoneNumber,
                                              String countryCode) {
        // Uses the shared PhoneNumberUtil held by the application object instead of creating one
        // per call.
        PhoneNumberUtil util = GatekeeperApplication.getInstance().getPhoneNumberUtil();
        try {
            // parse throws NumberParseException when the text cannot be read as a number for the
            // given region. The exception is logged and execution falls through to return false.
            PhoneNumber numberProto = util.parse(phoneNumber, countryCode);
            // isValidNumber checks the parsed number against the library's metadata for its
            // region. This is stricter than the length-only checks elsewhere in this class.
            return util.isValidNumber(numberProto);
        } catch (NumberParseException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Null or empty input returns 91 without touching the map. Lookups ignore case because the
     * code is uppercased first: in returns 91, gb returns 44. A code missing from the table, such
     * as XX, also returns 91.
     */
    public static int getMobileCountryCode(String iso) {
        if (iso == null || "".equals(iso)) {
            return 91;
        }
        // The table is filled on the first lookup that finds it empty, not when the class loads.
        if (countryCodeIsoMap.isEmpty()) {
            populateData();
        }
        Integer code = countryCodeIsoMap.get(iso.toUpperCase());
        if (code != null) {
            return code;
        }
        return 91;
    }

    /**
     * Prefers mobile2 over mobile. A field that is empty, or that holds the literal text null in
     * any letter case, counts as missing. If mobile2 is NULL and mobile is 12345, the result is
     * 12345. If both are missing, the empty string is returned, never null.
     */
    public static String getResidentNumber(Resident resident) {
        String mobile = "";
        if (!TextUtils.isEmpty(resident.getMobile2()) && !resident.getMobile2().equalsIgnoreCase("null")) {
            mobile = resident.getMobile2();
        } else if (!TextUtils.isEmpty(resident.getMobile()) && !resident.getMobile().equalsIgnoreCase("null")) {
            mobile = resident.getMobile();
        }
        return mobile;
    }
}
