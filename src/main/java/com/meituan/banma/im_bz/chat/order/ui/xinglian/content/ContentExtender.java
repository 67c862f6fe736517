/*
 * Renders server-described content into one TextView. Plain text goes through StyledTextParser. A
 * timeLogic module registers a countdown callback with either the per-second CountDownTicker or
 * the MinuteAlignedTicker. A localStorageCheck module picks its text by what is stored locally.
 * Ticker callbacks rewrite the same TextView through showText and pass events to the optional
 * EventHandler. Each new timeLogic content releases the previous callback first, and reset stops
 * all updates; without it a registered callback keeps receiving ticks until a ticker loses its
 * soft reference to it.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.base.BaseContentBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.bean.ChatOrderDisplayInfo;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.styles.TextStyleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.styles.TextStyleCache;

/**
 * 内容展示规则
 *
 */
public class ContentExtender {
    /**
     * Optional companion view that the $remove$ marker hides together with the text; release
     * clears it.
     */
    private View contentView;
    private TextView textView;
    private EventHandler eventListener;
    /**
     * Colour override handed to StyledTextParser; when it is null or empty, each style's own
     * colour is used.
     */
    private String fontColor;
    /**
     * Chooses CountDownTicker and the N秒 format; updateFrequency can change it from content
     * params, and the change carries over to later contents.
     */
    private boolean useSecondUnit = false;// 秒级别刷新
    private boolean useCompactFormat = false;// 文本使用紧凑的时间文案

    /**
     * Active countdown callback. The tickers hold callbacks only through soft references, so this
     * field keeps the current one reachable; null means nothing is registered.
     */
    CountDownCallback countDown;

    public ContentExtender(TextView contentTextView) {
        this(contentTextView, null);
    }

    public ContentExtender(TextView contentTextView, EventHandler eventListener) {
        this(contentTextView, eventListener, false);
    }

    public ContentExtender(TextView contentTextView, EventHandler eventListener, boolean useSecondUnit) {
        this.textView = contentTextView;
        this.eventListener = eventListener;
        this.useSecondUnit = useSecondUnit;
        release();
    }

    /**
     * The only constructor that sets useCompactFormat, which switches minute-level text from
     * formatFull to formatCompact.
     */
    public ContentExtender(TextView contentTextView, EventHandler eventListener, boolean useSecondUnit, boolean useCompactFormat) {
        this.textView = contentTextView;
        this.eventListener = eventListener;
        this.useSecondUnit = useSecondUnit;
        this.useCompactFormat = useCompactFormat;
        release();
    }

    public void reset() {
        release();
    }

    /**
     * Unregisters from both tickers because the callback may sit in either one, depending on
     * useSecondUnit when it was registered; the ticker that lacks it only prunes cleared
     * references.
     */
    private void release() {
        if (countDown != null) {
            CountDownTicker.getInstance().unregister(countDown);
            MinuteAlignedTicker.getInstance().unregister(countDown);
            countDown = null;
        }
        contentView = null;
    }

    public boolean isReleased() {
        return countDown == null;
    }

    public void applyContent(BaseContentBean content) {
        applyContent(content, null);
    }

    /**
     * Order matters: normalText is drawn first, and a timeLogic module then replaces it at once,
     * because register dispatches immediately. Null content does nothing.
     */
    public void applyContent(BaseContentBean content, SpannableStringBuilder prefix) {
        if (content == null) {
            return;
        }

        //基础类型，展示文本内容
        if (content.normalText != null && !content.normalText.isEmpty()) {
            //text
            showText(content.normalText, prefix, content.normalStyle, content.maxLines);
        }
        if (content.moduleId != null && !content.moduleId.isEmpty()) {
            //倒计时
            if ("timeLogic".equals(content.moduleId)) {
                // Drops any earlier countdown so one extender never drives the TextView from two
                // callbacks.
                release();
                //检查更新频率
                updateFrequency(content);
                // The ticker is chosen after updateFrequency runs, so a frequency param of second
                // or minute overrides the constructor flag.
                if (useSecondUnit) {
                    CountDownTicker.getInstance().register(createCountDown(content));
                } else {
                    MinuteAlignedTicker.getInstance().register(createCountDown(content));
                }
            }
            //本地储存判断
            if ("localStorageCheck".equals(content.moduleId)) {
                checkLocalStorage(content);
            }
        }
    }

    /**
     * 更新频率选项
     *
     * @param content
     */
    private void updateFrequency(BaseContentBean content) {
        // Any other frequency value, or none, leaves useSecondUnit as it was.
        if (content != null && content.params != null && content.params.containsKey("frequency")) {
            String frequency = content.params.get("frequency");
            if ("second".equals(frequency)) {
                useSecondUnit = true;
            }
            if ("minute".equals(frequency)) {
                useSecondUnit = false;
            }
        }
    }

    /**
     * 展示文本内容，使用默认样式
     *
     * @param html 文本内容，支持base的样式语法
     */
    private void showText(String html) {
        showText(html, null, null, 0);
    }

    /**
     * 展示文本内容
     *
     * @param html        文本内容，支持base的样式语法
     * @param prefix      文本前缀内容
     * @param defaultName 文本默认样式名
     * @param maxLines    最大行数
     */
    private void showText(String html, SpannableStringBuilder prefix, String defaultName, int maxLines) {
        Log.i("ContentExtender", html);
        // "$remove$" hides the view instead of rendering any text; other text shows it again.
        if ("$remove$".equals(html)) {
            //移除本体
            textView.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // pair.second is the last style name the parser applied; it is used below to pick the line
        // count when maxLines is not set.
        Pair<SpannableStringBuilder, String> pair = StyledTextParser.buildStyledText(html, defaultName, fontColor);
        //前缀是否有自定义内容
        if (prefix != null) {
            // The prefix is inserted before the styled text.
            pair.first.insert(0, prefix);
        }
        textView.setText(pair.first);
        //如果有配置最大行数，优先设置最大行数属性
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        } else {
            //根据对应的样式属性，决定文本展示是单行还是多行
            TextStyleBean styleBean = TextStyleCache.getInstance().getTextStyle(pair.second);
            // Example: with maxLines 0 and a style whose numberOfLines is 2, the text gets
            // setMaxLines(2); a style with 0 lets the text wrap over several lines.
            if (styleBean.getNumberOfLines() > 0) {
                textView.setMaxLines(styleBean.getNumberOfLines());
            } else {
                textView.setSingleLine(false);
            }
        }
    }

    /**
     * 创建倒计时回调
     *
     * @return
     */
    private CountDownCallback createCountDown(final BaseContentBean bean) {
        // Params are read again on every tick rather than cached, so each tick reflects the bean's
        // params map as it is at that moment.
        countDown = new CountDownCallback() {

            @Override
            public long getEndTime() {
                // The tickers compare endTime with the synced clock in seconds; a missing or
                // unparseable value gives 0.
                if (bean.params != null && bean.params.containsKey("endTime")) {
                    return parseTime(bean.params.get("endTime"));
                }
                return 0;
            }

            @Override
            public long getCountDownEndTime() {
                // A missing countDownEndTime gives 0, which the tickers treat as no lower floor.
                if (bean.params != null && bean.params.containsKey("countDownEndTime")) {
                    return parseTime(bean.params.get("countDownEndTime"));
                }
                return 0;
            }

            @Override
            public long getUpdateTime() {
                // A missing countDownUpdateTime gives 0, which turns off the tickers' update
                // branch.
                if (bean.params != null && bean.params.containsKey("countDownUpdateTime")) {
                    return parseTime(bean.params.get("countDownUpdateTime"));
                }
                return 0;
            }

            @Override
            public void onPositiveTick(long number) {
                if (bean.callback != null && bean.callback.containsKey("positiveNumber")) {
                    // Template text with $value$ replaced by the formatted time; for example, 3725
                    // seconds in full minute mode becomes 1小时2分钟.
                    String content = bean.callback.get("positiveNumber").toString();
                    String remainStr = formatRemaining(number);
                    content = content.replace("$value$", remainStr);
                    showText(content);
                }
            }

            @Override
            public void onMinusTick(long number) {
                if (bean.callback != null && bean.callback.containsKey("minusNumber")) {
                    // Negative values are formatted by their absolute value, so -90 in full format
                    // reads 1分钟.
                    String content = bean.callback.get("minusNumber").toString();
                    String passStr = formatRemaining(number);
                    content = content.replace("$value$", passStr);
                    showText(content);
                }
            }

            @Override
            public void onUpdateTick(long number) {
                // Used while remaining time is at or under the update threshold; it takes
                // precedence over the positive and minus texts.
                if (bean.callback != null && bean.callback.containsKey("updateNumber")) {
                    String content = bean.callback.get("updateNumber").toString();
                    String passStr = formatRemaining(number);
                    content = content.replace("$value$", passStr);
                    showText(content);
                }
            }

            @Override
            public void onEventHandle() {
                if (bean.callback != null && bean.callback.containsKey("eventHandle")) {
                    // The callback map holds an untyped object, so it is serialised to JSON and
                    // parsed back to get an EventHandlerBean; a conversion error is logged and the
                    // event is dropped.
                    Object obj = bean.callback.get("eventHandle");
                    //先序列化为json，再解析为bean
                    ChatOrderDisplayInfo.EventHandlerBean eventHandlerBean;
                    try {
                        String json = JsonUtil.toJson(obj);
                        eventHandlerBean = JsonUtil.fromJson(json, ChatOrderDisplayInfo.EventHandlerBean.class);
                        if (eventListener != null) {
                            eventListener.handleEvent(eventHandlerBean);
                        } else {
                            Logger.error("ContentExtender", "no handler for content event: " + json);
                        }
                    } catch (BusinessException e) {
                        Logger.error("ContentExtender", e.getMessage());
                    }
                }
            }
        };
        return countDown;
    }

    /**
     * Parses a decimal seconds value; null or non-numeric input is logged and gives 0.
     */
    private long parseTime(String endTime) {
        long end = 0;
        try {
            end = Long.valueOf(endTime);
        } catch (Exception e) {
            Logger.error("ContentExtender", e.getMessage());
        }
        return end;
    }


    /**
     * Second mode ignores useCompactFormat; minute mode picks the compact or the full format.
     */
    public String formatRemaining(long remaining) {
        //秒级别和分级别不同
        if (useSecondUnit) {
            return formatSeconds(remaining);
        } else {
            if (useCompactFormat) {
                return formatCompact(remaining);
            } else {
                return formatFull(remaining);
            }
        }
    }

    /**
     * 剩余时间： 秒
     *
     * @param second
     * @return
     */
    private String formatSeconds(long second) {
        // The sign is dropped, so -5 and 5 both give 5秒.
        return Math.abs(second) + "秒";
    }

    private String formatCompact(long delt) {
        try {
            long surplusTime = Math.abs(delt);
            // Values are seconds: 3725 gives days 0, hours 1, minutes 2, so the compact text is
            // 1小时2分钟.
            long days = surplusTime / 24 / 3600;

            //超过7天不显示时间
            if (days > 7) {
                return "--";
            } else {
                long hours = surplusTime % (24 * 3600) / 3600;
                long minutes = surplusTime % (24 * 3600) % 3600 / 60;
                StringBuilder sb = new StringBuilder();

                if (days > 0) {
                    sb.append(days + "天");
                }
                if (hours > 0) {
                    sb.append(hours + "小时");
                }

                //天或小时不为0
                if (days > 0 || hours > 0) {
                    if (minutes > 0) {
                        sb.append(minutes + "分钟");
                    }
                } else {
                    // Under one minute with no days or hours still reads 1分钟, so 30 seconds never
                    // comes out empty.
                    if (minutes < 1) {
                        sb.append("1分钟");
                    } else {
                        sb.append(minutes + "分钟");
                    }
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.error("ContentExtender", e.getMessage());
        }
        return "";
    }

    /**
     * 剩余时间： xxx
     *
     * @param delt
     * @return
     */
    private String formatFull(long delt) {
        try {
            long surplusTime = Math.abs(delt);
            long days = surplusTime / 24 / 3600;

            //超过7天不显示时间
            if (days > 7) {
                return "--";
            } else {
                long hours = surplusTime % (24 * 3600) / 3600;
                long minutes = surplusTime % (24 * 3600) % 3600 / 60;
                // Seconds are appended only when no days or hours remain, and then only under one
                // minute for negative input or up to one whole minute for positive input. For
                // example, 90 gives 1分钟30秒, -90 gives 1分钟, -30 gives 30秒, and 0 gives an empty
                // string.
                long seconds = surplusTime % (24 * 3600) % 3600 % 60 / 1;
                StringBuilder sb = new StringBuilder();
                if (days > 0) {
                    sb.append(days + "天");
                }
                if (hours > 0) {
                    sb.append(hours + "小时");
                }
                if (minutes > 0) {
                    sb.append(minutes + "分钟");
                }
                if (days <= 0 && hours <= 0) {
                    if ((delt < 0 && minutes == 0) || (delt > 0 && minutes <= 1)) {
                        if (seconds > 0) {
                            sb.append(seconds + "秒");
                        }
                    }
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.error("ContentExtender", e.getMessage());
        }
        return "";

    }

    /**
     * Absent params fall back to empty strings. The exist or missing callback text is shown
     * depending on whether the stored string contains checkIdentify, and nothing is shown if the
     * matching callback is absent.
     */
    private void checkLocalStorage(BaseContentBean content) {
        String storageKey = "";
        String duplicateIdentify = "";
        if (content.params != null && content.params.containsKey("storageKey")) {
            storageKey = content.params.get("storageKey");
        }
        if (content.params != null && content.params.containsKey("checkIdentify")) {
            duplicateIdentify = content.params.get("checkIdentify");
        }
        boolean success = LocalStorageChecker.getInstance().isStorageMatched(storageKey, duplicateIdentify);
        if (success) {
            if (content.callback != null && content.callback.containsKey("exist")) {
                String callbackContent = content.callback.get("exist").toString();
                Logger.info("ContentExtender", new String[]{"exist：" + storageKey + "，" + duplicateIdentify});
                showText(callbackContent);
            }
        } else {
            if (content.callback != null && content.callback.containsKey("missing")) {
                String callbackContent = content.callback.get("missing").toString();
                Logger.info("ContentExtender", new String[]{"not exist：" + storageKey + "，" + duplicateIdentify});
                showText(callbackContent);
            }
        }
    }
}
