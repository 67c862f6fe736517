/*
 * Helpers that index black rules by URL, trim URL slashes, and merge two white rules. A white rule
 * has header and body lists of pairs, and each pair joins sensitive keys to allowed values. Two
 * pairs merge when their key lists share an element by equals; the merged pair holds the union of
 * both key lists and both white lists. Results are built in new lists, but when one input is null
 * the other is returned as the same object.
 */
package com.meituan.banma.base.net.sensitive;

import android.text.TextUtils;

import com.meituan.banma.base.net.sensitive.bean.SensitiveBlackRule;
import com.meituan.banma.base.net.sensitive.bean.SensitiveKey;
import com.meituan.banma.base.net.sensitive.bean.SensitiveWhitePair;
import com.meituan.banma.base.net.sensitive.bean.SensitiveWhiteRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SensitiveRuleUtils {

    public static void fillBlackRuleMap(Map<String, SensitiveBlackRule> blackRuleMap, List<SensitiveBlackRule> blockRuleList) {
        // The map is cleared first, so a null list leaves it empty; for a repeated sensitiveUrl
        // the later rule wins.
        blackRuleMap.clear();
        if (blockRuleList == null) {
            return;
        }

        for (SensitiveBlackRule rule : blockRuleList) {
            blackRuleMap.put(rule.sensitiveUrl, rule);
        }
    }

    /**
     * Strips at most one leading and one trailing slash but never shortens to empty: "/a/b/" gives
     * "a/b", "/" stays "/", and "//" gives "/".
     */
    public static String trimUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.length() > 1 && url.startsWith("/")) {
            url = url.substring(1);
        }

        if (url.length() > 1 && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * Header and body are merged separately; the merged rule carries only those two fields.
     */
    public static SensitiveWhiteRule mergeWhiteRules(SensitiveWhiteRule local, SensitiveWhiteRule remote) {
        if (local == null) {
            return remote;
        }

        if (remote == null) {
            return local;
        }

        SensitiveWhiteRule result = new SensitiveWhiteRule();
        result.header = mergeWhitePairs(local.header, remote.header);
        result.body = mergeWhitePairs(local.body, remote.body);
        return result;
    }


    /**
     * 合并不同的白名单pair：
     * 如果A(a1,a2...) 和 B (b1,b2...)包含了相同的sensitiveKey，则这两个pair应该合并为一个新的pair
     * 新的pair的sensitiveKey应该是a1,a2,b1,b2的并集，whiteList也是
     */
    private static List<SensitiveWhitePair> mergeWhitePairs(List<SensitiveWhitePair> local, List<SensitiveWhitePair> remote) {
        if (local == null) {
            return remote;
        }

        if (remote == null) {
            return local;
        }


        List<SensitiveWhitePair> result = new ArrayList<>();
        Set<Integer> matchedIndexes = new HashSet<>();
        for (int i = 0; i < local.size(); i++) {
            SensitiveWhitePair localPair = local.get(i);
            int j = 0;
            for (j = 0; j < remote.size(); j++) {
                // Each remote pair can be merged into at most one local pair.
                if (matchedIndexes.contains(j)) {
                    continue;
                }

                SensitiveWhitePair remotePair = remote.get(j);
                if (hasCommonKey(localPair.sensitiveKeyList, remotePair.sensitiveKeyList)) {
                    matchedIndexes.add(j);
                    SensitiveWhitePair newPair = new SensitiveWhitePair();
                    newPair.sensitiveKeyList = unionKeys(localPair.sensitiveKeyList, remotePair.sensitiveKeyList);
                    newPair.whiteList = unionStrings(localPair.whiteList, remotePair.whiteList);
                    result.add(newPair);
                    break;
                }
            }

            //没有任何相同的key，说明remote里面没有这个pair，原样添加
            if (j == remote.size()) {
                result.add(localPair);
            }
        }


        //另外在remote里面多出来的pair也要添加到结果集合中
        for (int i = 0; i < remote.size(); i++) {
            if (!matchedIndexes.contains(i)) {
                result.add(remote.get(i));
            }
        }

        return result;
    }


    private static boolean hasCommonKey(List<SensitiveKey> a, List<SensitiveKey> b) {
        // Pairs with a null key list never match, which also keeps unionKeys from receiving a null
        // key list.
        if ((a == null) || (b == null))
            return false;

        for (SensitiveKey item : a) {
            // List.contains uses SensitiveKey's equals to decide sameness.
            if (b.contains(item)) {
                return true;
            }
        }
        return false;
    }

    private static List<SensitiveKey> unionKeys(List<SensitiveKey> a, List<SensitiveKey> b) {
        // Going through a HashSet drops duplicates, and the output order follows the set's
        // iteration, not the input order.
        Set<SensitiveKey> result = new HashSet<>();
        result.addAll(a);
        result.addAll(b);
        return new ArrayList<>(result);
    }

    private static List<String> unionStrings(List<String> a, List<String> b) {
        Set<String> result = new HashSet<>();
        result.addAll(a);
        result.addAll(b);
        return new ArrayList<>(result);
    }
}
