/*
 * Filters environment-switch config lists by a search keyword, case-insensitively. filterItems
 * tests each flat HornConfig against several text fields, using a normalized keyword and also the
 * raw keyword against the pattern. filterTree walks PageConfig trees and keeps nodes whose pattern
 * contains the raw keyword. A null or empty keyword returns the input list itself, unfiltered.
 */
package com.sankuai.meituan.switchtestenv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class KeywordFilter {
  static List<EnvironmentSwitcher.HornConfig> filterItems(
          CharSequence filterKeyword,
          List<EnvironmentSwitcher.HornConfig> items) {
    if (filterKeyword == null) return items;
    String keyword = filterKeyword.toString();
    if (TextUtils.isEmpty(keyword)) return items;

    String normalizedKeyword = TextNormalizer.normalize(keyword);

    List<EnvironmentSwitcher.HornConfig> result = new ArrayList<>();
    // A null or empty item list gives a new empty list here, while an empty keyword above returns
    // items as passed, which may be null.
    if (items != null && items.size() > 0) {
      for (EnvironmentSwitcher.HornConfig item : items) {
        if (matchesItem(item, normalizedKeyword, keyword)) {
          result.add(item);
        }
      }
    }
    return result;
  }

  static List<EnvironmentSwitcher.PageConfig> filterTree(CharSequence filterKeyword,
                                                         List<EnvironmentSwitcher.PageConfig> items) {
    if (filterKeyword == null) return items;
    String keyword = filterKeyword.toString();
    if (TextUtils.isEmpty(keyword)) return items;

    List<EnvironmentSwitcher.PageConfig> result = new ArrayList<>();
    if (items != null && items.size() > 0) {
      for (EnvironmentSwitcher.PageConfig item : items) {
        collectMatches(keyword, item, result);
      }
    }
    return result;
  }

  private static void collectMatches(String keyword, EnvironmentSwitcher.PageConfig item,
                                     List<EnvironmentSwitcher.PageConfig> result) {
    // A matching node is added whole and its children are not searched. A non-matching node
    // recurses, so deeper matches are flattened into result in depth-first order.
    if (item == null) return;
    if (!TextUtils.isEmpty(item.pattern) && containsIgnoreCase(keyword, item.pattern)) {
      result.add(item);
    } else if (item.children != null && item.children.size() > 0) {
      for (EnvironmentSwitcher.PageConfig child : item.children) {
        collectMatches(keyword, child, result);
      }
    }
  }

  /**
   * Fields are tried in order and the first hit wins. The pattern is tested twice: normalized
   * keyword against normalized pattern, then raw keyword against raw pattern.
   */
  private static boolean matchesItem(EnvironmentSwitcher.HornConfig item, String normalizedKeyword, String keyword) {
    if (item == null) return false;
    if (containsIgnoreCase(normalizedKeyword, item.title)) return true;
    if (containsIgnoreCase(normalizedKeyword, item.subtitle)) return true;
    if (containsIgnoreCase(normalizedKeyword, item.key)) return true;
    if (containsIgnoreCase(normalizedKeyword, item.value)) return true;
    if (containsIgnoreCase(normalizedKeyword, item.tag)) return true;
    if (matchesPattern(normalizedKeyword, item.pattern)) return true;
    if (containsIgnoreCase(keyword, item.pattern)) return true;
    return false;
  }

  private static boolean matchesPattern(String keyword, String pattern) {
    String target = TextNormalizer.normalize(pattern);
    return containsIgnoreCase(keyword, target);
  }

  /**
   * True only when both strings are non-empty and the lowercased target contains the lowercased
   * keyword, e.g. keyword "Env" matches target "testENV".
   */
  private static boolean containsIgnoreCase(String keyword, String target) {
    if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(target)) return false;
    return target.toLowerCase().contains(keyword.toLowerCase());
  }
}
