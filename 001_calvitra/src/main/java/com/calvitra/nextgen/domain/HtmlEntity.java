/*
 * Looks up numeric character reference text by bare entity name through a map built once. Each
 * constant pairs a name with a reference string. After every constant exists, a static block
 * copies each pair into a HashMap, and `codeFor` only reads that map. Several names differ only by
 * letter case, such as `Agrave` and `agrave`. They stay distinct because the map compares keys
 * exactly, so a caller must pass the name in the case listed here.
 */
package com.calvitra.nextgen.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * HTML named entities mapped to their numeric XML character references.
 */
public enum HtmlEntity {

    // ISO Latin-1 — codes 160–255
    NBSP("nbsp", "&#160;"), IEXCL("iexcl", "&#161;"), CENT("cent", "&#162;"),
    POUND("pound", "&#163;"), CURREN("curren", "&#164;"), YEN("yen", "&#165;"),
    BRVBAR("brvbar", "&#166;"), SECT("sect", "&#167;"), UML("uml", "&#168;"),
    COPY("copy", "&#169;"), ORDF("ordf", "&#170;"), LAQUO("laquo", "&#171;"),
    NOT("not", "&#172;"), SHY("shy", "&#173;"), REG("reg", "&#174;"),
    MACR("macr", "&#175;"), DEG("deg", "&#176;"), PLUSMN("plusmn", "&#177;"),
    SUP2("sup2", "&#178;"), SUP3("sup3", "&#179;"), ACUTE("acute", "&#180;"),
    MICRO("micro", "&#181;"), PARA("para", "&#182;"), MIDDOT("middot", "&#183;"),
    CEDIL("cedil", "&#184;"), SUP1("sup1", "&#185;"), ORDM("ordm", "&#186;"),
    RAQUO("raquo", "&#187;"), FRAC14("frac14", "&#188;"), FRAC12("frac12", "&#189;"),
    /**
     * `AGRAVE` holds the capital-letter name `"Agrave"` and `AGRAVE_LOW` holds `"agrave"`. The
     * `_LOW` and `_CAP` suffixes only keep Java constant names unique; lookup uses the string
     * argument, never the constant name.
     */
    FRAC34("frac34", "&#190;"), IQUEST("iquest", "&#191;"), AGRAVE("Agrave", "&#192;"),
    AACUTE("Aacute", "&#193;"), ACIRC("Acirc", "&#194;"), ATILDE("Atilde", "&#195;"),
    AUML("Auml", "&#196;"), ARING("Aring", "&#197;"), AELIG("AElig", "&#198;"),
    CCEDIL_CAP("Ccedil", "&#199;"), EGRAVE("Egrave", "&#200;"), EACUTE("Eacute", "&#201;"),
    ECIRC("Ecirc", "&#202;"), EUML("Euml", "&#203;"), IGRAVE("Igrave", "&#204;"),
    IACUTE("Iacute", "&#205;"), ICIRC("Icirc", "&#206;"), IUML("Iuml", "&#207;"),
    ETH_CAP("ETH", "&#208;"), NTILDE_CAP("Ntilde", "&#209;"), OGRAVE("Ograve", "&#210;"),
    OACUTE("Oacute", "&#211;"), OCIRC("Ocirc", "&#212;"), OTILDE("Otilde", "&#213;"),
    OUML("Ouml", "&#214;"), TIMES("times", "&#215;"), OSLASH("Oslash", "&#216;"),
    UGRAVE("Ugrave", "&#217;"), UACUTE("Uacute", "&#218;"), UCIRC("Ucirc", "&#219;"),
    UUML("Uuml", "&#220;"), YACUTE("Yacute", "&#221;"), THORN_CAP("THORN", "&#222;"),
    SZLIG("szlig", "&#223;"), AGRAVE_LOW("agrave", "&#224;"), AACUTE_LOW("aacute", "&#225;"),
    ACIRC_LOW("acirc", "&#226;"), ATILDE_LOW("atilde", "&#227;"), AUML_LOW("auml", "&#228;"),
    ARING_LOW("aring", "&#229;"), AELIG_LOW("aelig", "&#230;"), CCEDIL_LOW("ccedil", "&#231;"),
    EGRAVE_LOW("egrave", "&#232;"), EACUTE_LOW("eacute", "&#233;"), ECIRC_LOW("ecirc", "&#234;"),
    EUML_LOW("euml", "&#235;"), IGRAVE_LOW("igrave", "&#236;"), IACUTE_LOW("iacute", "&#237;"),
    ICIRC_LOW("icirc", "&#238;"), IUML_LOW("iuml", "&#239;"), ETH_LOW("eth", "&#240;"),
    NTILDE_LOW("ntilde", "&#241;"), OGRAVE_LOW("ograve", "&#242;"), OACUTE_LOW("oacute", "&#243;"),
    OCIRC_LOW("ocirc", "&#244;"), OTILDE_LOW("otilde", "&#245;"), OUML_LOW("ouml", "&#246;"),
    DIVIDE("divide", "&#247;"), OSLASH_LOW("oslash", "&#248;"), UGRAVE_LOW("ugrave", "&#249;"),
    UACUTE_LOW("uacute", "&#250;"), UCIRC_LOW("ucirc", "&#251;"), UUML_LOW("uuml", "&#252;"),
    YACUTE_LOW("yacute", "&#253;"), THORN_LOW("thorn", "&#254;"), YUML("yuml", "&#255;"),

    // Greek letters, math symbols and arrows
    FNOF("fnof", "&#402;"), ALPHA_UPPER("Alpha", "&#913;"), BETA_UPPER("Beta", "&#914;"),
    GAMMA_UPPER("Gamma", "&#915;"), DELTA_UPPER("Delta", "&#916;"), EPSILON_UPPER("Epsilon", "&#917;"),
    ZETA_UPPER("Zeta", "&#918;"), ETA_UPPER("Eta", "&#919;"), THETA_UPPER("Theta", "&#920;"),
    IOTA_UPPER("Iota", "&#921;"), KAPPA_UPPER("Kappa", "&#922;"), LAMBDA_UPPER("Lambda", "&#923;"),
    MU_UPPER("Mu", "&#924;"), NU_UPPER("Nu", "&#925;"), XI_UPPER("Xi", "&#926;"),
    OMICRON_UPPER("Omicron", "&#927;"), PI_UPPER("Pi", "&#928;"), RHO_UPPER("Rho", "&#929;"),
    /**
     * The listed codes run 929 for `Rho`, then 931 for `Sigma`. No constant holds 930, so nothing
     * can map to it.
     */
    SIGMA_UPPER("Sigma", "&#931;"), TAU_UPPER("Tau", "&#932;"), UPSI_UPPER("Upsi", "&#933;"),
    PHI_UPPER("Phi", "&#934;"), CHI_UPPER("Chi", "&#935;"), PSI_UPPER("Psi", "&#936;"),
    OMEGA_UPPER("Omega", "&#937;"),

    ALPHA_LOWER("alpha", "&#945;"), BETA_LOWER("beta", "&#946;"), GAMMA_LOWER("gamma", "&#947;"),
    DELTA_LOWER("delta", "&#948;"), EPSI_LOWER("epsi", "&#949;"), ZETA_LOWER("zeta", "&#950;"),
    ETA_LOWER("eta", "&#951;"), THETA_LOWER("theta", "&#952;"), IOTA_LOWER("iota", "&#953;"),
    KAPPA_LOWER("kappa", "&#954;"), LAMBDA_LOWER("lambda", "&#955;"), MU_LOWER("mu", "&#956;"),
    NU_LOWER("nu", "&#957;"), XI_LOWER("xi", "&#958;"), OMICRON_LOWER("omicron", "&#959;"),
    /**
     * `sigmaf` and `sigma` are separate keys with different codes (962 and 963). A lookup must use
     * the exact name to get the intended one.
     */
    PI_LOWER("pi", "&#960;"), RHO_LOWER("rho", "&#961;"), SIGMAF_LOWER("sigmaf", "&#962;"),
    SIGMA_LOWER("sigma", "&#963;"), TAU_LOWER("tau", "&#964;"), UPSI_LOWER("upsi", "&#965;"),
    PHI_LOWER("phi", "&#966;"), CHI_LOWER("chi", "&#967;"), PSI_LOWER("psi", "&#968;"),
    OMEGA_LOWER("omega", "&#969;"),

    THETA_SYM("thetasym", "&#977;"), UPSIH("upsih", "&#978;"), PIV("piv", "&#982;"),
    BULL("bull", "&#8226;"), HELLIP("hellip", "&#8230;"), PRIME("prime", "&#8242;"),
    /**
     * `PRIME` (`"prime"`, 8242) and `PRIME2` (`"Prime"`, 8243) differ only by case. Both survive
     * in the map because `HashMap` keys are case-sensitive.
     */
    PRIME2("Prime", "&#8243;"), OLINE("oline", "&#8254;"), FRASL("frasl", "&#8260;"),
    WEIERP("weierp", "&#8472;"), IMAGE("image", "&#8465;"), REAL("real", "&#8476;"),
    TRADE("trade", "&#8482;"), ALEFSYM("alefsym", "&#8501;"),
    LARR("larr", "&#8592;"), UARR("uarr", "&#8593;"), RARR("rarr", "&#8594;"),
    DARR("darr", "&#8595;"), HARR("harr", "&#8596;"), CRARR("crarr", "&#8629;"),
    /**
     * The `_DBL` arrows use names like `"lArr"`, which differ from `"larr"` only by one capital
     * letter. For example, `codeFor("lArr")` gives `"&#8656;"` while `codeFor("larr")` gives
     * `"&#8592;"`.
     */
    LARR_DBL("lArr", "&#8656;"), UARR_DBL("uArr", "&#8657;"), RARR_DBL("rArr", "&#8658;"),
    DARR_DBL("dArr", "&#8659;"), HARR_DBL("hArr", "&#8660;"),
    FORALL("forall", "&#8704;"), PART("part", "&#8706;"), EXIST("exist", "&#8707;"),
    EMPTY("empty", "&#8709;"), NABLA("nabla", "&#8711;"),
    ISIN("isin", "&#8712;"), NOTIN("notin", "&#8713;"), NI("ni", "&#8715;"),
    PROD("prod", "&#8719;"), SUM("sum", "&#8721;"),
    MINUS("minus", "&#8722;"), LOWAST("lowast", "&#8727;"), RADIC("radic", "&#8730;"),
    PROP("prop", "&#8733;"), INFIN("infin", "&#8734;"), ANG("ang", "&#8736;"),
    AND("and", "&#8743;"), OR("or", "&#8744;"), CAP("cap", "&#8745;"),
    CUP("cup", "&#8746;"), INT("int", "&#8747;"), THERE4("there4", "&#8756;"),
    SIM("sim", "&#8764;"), CONG("cong", "&#8773;"), ASYMP("asymp", "&#8776;"),
    NE("ne", "&#8800;"), EQUIV("equiv", "&#8801;"), LE("le", "&#8804;"), GE("ge", "&#8805;"),
    SUB("sub", "&#8834;"), SUP("sup", "&#8835;"), NSUB("nsub", "&#8836;"),
    SUBE("sube", "&#8838;"), SUPE("supe", "&#8839;"), OPLUS("oplus", "&#8853;"),
    OTIMES("otimes", "&#8855;"), PERP("perp", "&#8869;"), SDOT("sdot", "&#8901;"),
    LCEIL("lceil", "&#8968;"), RCEIL("rceil", "&#8969;"), LFLOOR("lfloor", "&#8970;"),
    RFLOOR("rfloor", "&#8971;"), LANG("lang", "&#9001;"), LOZ("loz", "&#9674;"),
    SPADES("spades", "&#9824;"), CLUBS("clubs", "&#9827;"), HEARTS("hearts", "&#9829;"),
    DIAMS("diams", "&#9830;"),

    // Latin extended letters, spacing modifiers and typographic punctuation
    OELIG("OElig", "&#338;"), OELIG_LOW("oelig", "&#339;"), SCARON("Scaron", "&#352;"),
    /**
     * `YUML_CAP` (`"Yuml"`, 376) and `YUML` (`"yuml"`, 255) are another case-only pair.
     */
    SCARON_LOW("scaron", "&#353;"), YUML_CAP("Yuml", "&#376;"), CIRC("circ", "&#710;"),
    TILDE("tilde", "&#732;"), ENSP("ensp", "&#8194;"), EMSP("emsp", "&#8195;"),
    THINSP("thinsp", "&#8201;"), ZWNJ("zwnj", "&#8204;"), ZWJ("zwj", "&#8205;"),
    LRM("lrm", "&#8206;"), RLM("rlm", "&#8207;"), NDASH("ndash", "&#8211;"),
    MDASH("mdash", "&#8212;"), LSQUO("lsquo", "&#8216;"), RSQUO("rsquo", "&#8217;"),
    SBQUO("sbquo", "&#8218;"), LDQUO("ldquo", "&#8220;"), RDQUO("rdquo", "&#8221;"),
    BDQUO("bdquo", "&#8222;"), DAGGER("dagger", "&#8224;"), DAGGER_CAP("Dagger", "&#8225;"),
    /**
     * The semicolon ends the constant list, so any new constant must go before it. Declaration
     * order does not affect lookup, only the order that `values()` returns.
     */
    PERMIL("permil", "&#8240;"), LSAQUO("lsaquo", "&#8249;"), RSAQUO("rsaquo", "&#8250;");

    /**
     * Used verbatim as the map key, including its letter case.
     */
    private final String entityName;
    /**
     * Stores the complete reference text with the leading `&#` and trailing `;`, so callers can
     * insert it directly without adding delimiters.
     */
    private final String xmlCode;

    /**
     * This map is written only during class initialization. The JVM finishes that before any
     * thread can call `codeFor`, so later unsynchronized reads see every entry.
     */
    private static final Map<String, String> NAME_TO_XML = new HashMap<>();
    static {
        // `values()` yields constants in declaration order. If two constants ever shared a name,
        // `put` would keep the code of the one declared later.
        for (HtmlEntity e : values()) {
            NAME_TO_XML.put(e.entityName, e.xmlCode);
        }
    }

    /**
     * Enum constants are created before the static fields that follow them. The map is therefore
     * still null while this constructor runs, which is why the constructor cannot register itself
     * and the static block does it instead.
     */
    HtmlEntity(String entityName, String xmlCode) {
        this.entityName = entityName;
        this.xmlCode = xmlCode;
    }

    /**
     * Expects the bare name without & or ;, e.g. "nbsp" gives "&#160;". Returns null for any name
     * not listed, including "&nbsp;", wrong case such as "NBSP", and null itself.
     */
    public static String codeFor(String entityName) {
        // This is a plain map read with no trimming or case folding. `HashMap` permits a null key,
        // so a null argument simply finds no entry rather than throwing.
        return NAME_TO_XML.get(entityName);
    }
}
