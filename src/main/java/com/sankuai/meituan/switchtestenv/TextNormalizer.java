package com.sankuai.meituan.switchtestenv;

/**
 * Puts text in the form the filters compare: lower case, without blanks, Chinese characters
 * spelled in pinyin where the dictionary knows them.
 */
final class TextNormalizer {

    private TextNormalizer() {
    }

    static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String spelled = CharacterParser.getSelling(text);
        return spelled.replaceAll("\\s+", "").toLowerCase();
    }
}
