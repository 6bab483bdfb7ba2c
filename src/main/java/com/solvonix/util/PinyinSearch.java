package com.solvonix.util;

import com.solvonix.SolvoNixMod;
import com.solvonix.platform.Services;

import java.lang.reflect.Method;

/**
 * 终端搜索框的"拼音 / 中文"匹配适配层。
 *
 * <p>若安装了 Just Enough Characters（模组 ID {@code jecharacters}），通过反射调用其
 * {@code Match.contains} 进行匹配；否则退化为纯子串匹配。无编译期依赖。
 */
public final class PinyinSearch {

    /** Just Enough Characters 的模组 ID。 */
    private static final String MODID = "jecharacters";

    private static final String MATCH_CLASS = "me.towdium.jecharacters.utils.Match";

    /** JEC 的 {@code Match.contains}，未安装或未找到时为 null。 */
    private static Method contains;

    static {
        // The JEC class is looked up only when the mod reports it is loaded, so without it the
        // class name is never touched.
        if (Services.PLATFORM.isModLoaded(MODID)) {
            try {
                contains = Class.forName(MATCH_CLASS)
                        .getMethod("contains", String.class, CharSequence.class);
            } catch (Throwable t) {
                SolvoNixMod.LOGGER.warn(
                        "Just Enough Characters is loaded but its match API was not found", t);
            }
        }
    }

    private PinyinSearch() {}

    /**
     * 判断 {@code text} 是否命中 {@code query}。
     *
     * @param text  待匹配文本
     * @param query 查询串
     * @return JEC 可用时为其匹配结果，否则为 {@code text} 转小写后是否包含 {@code query}
     */
    public static boolean matches(String text, String query) {
        // A null text or an empty query matches nothing rather than everything.
        if (text == null || query == null || query.isEmpty()) {
            return false;
        }
        if (contains != null) {
            try {
                // The method is static, hence the null receiver. A failure falls back to the
                // substring check for this call only.
                return (Boolean) contains.invoke(null, text, query);
            } catch (Throwable t) {
                SolvoNixMod.LOGGER.debug("JEC match failed, falling back to substring", t);
            }
        }
        // This is reached when JEC is absent, was not found, or its call threw.
        return text.toLowerCase().contains(query);
    }

}
