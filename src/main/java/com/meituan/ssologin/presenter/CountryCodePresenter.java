/*
 * Builds the country-code list for a CountryCodeView from the InterCode enum, groups each entry by
 * the uppercase first pinyin letter of its Chinese name, and hands the sorted list over with the
 * sorted group letters.
 */
package com.meituan.ssologin.presenter;

import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.entity.InterCode;
import com.meituan.ssologin.view.api.CountryCodeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCodePresenter extends BasePresenter{
    private CountryCodeView view;

    public CountryCodePresenter(CountryCodeView view){
        this.view = view;
    }

    public void loadCountryCodes(){
        try {
            List<CountryCode> dataList = new ArrayList<>();
            List<String> sortList = new ArrayList<>();
            // Only the first reading of the first character counts: a character whose first
            // reading is "zhong1" gives the group letter "Z".
            for (InterCode item : InterCode.values()) {
                // 以中文名首字的拼音首字母作为分组字母
                CountryCode countryCode = new CountryCode(item.getEn_name(), item.getCh_name(), item.getCode(),
                        String.valueOf(net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(item.getCh_name().charAt(0))[0].charAt(0)).toUpperCase());
                dataList.add(countryCode);
                // The contains check keeps each letter in sortList once.
                if (!sortList.contains(countryCode.getPyFirst())) {
                    sortList.add(countryCode.getPyFirst());
                }
            }
            Collections.sort(sortList);
            // Collections.sort is stable, so countries with the same letter keep their enum order.
            Collections.sort(dataList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareCountryCodes((CountryCode) o1, (CountryCode) o2);
                }

                public int compareCountryCodes(CountryCode left,CountryCode right) {
                    return left.getPyFirst().compareToIgnoreCase(right.getPyFirst());
                }
            });
            view.onCountryCodesLoaded(dataList, sortList);
        } catch (Exception ex) {
            // Any failure, such as a first character with no pinyin reading, is printed, and the
            // view is never called.
            ex.printStackTrace();
        }
    }
}
