package com.sankuai.meituan.retrofit2;

/**
 * Where a request was made from: the Retrofit instance's "from" tag.
 */
public final class Origin {
    private final String from;

    Origin(String from) {
        this.from = from;
    }

    public String from() {
        return from;
    }

    public static final class OriginBuilder {
        private String from;

        public OriginBuilder from(String from) {
            this.from = from;
            return this;
        }

        public Origin build() {
            return new Origin(from);
        }
    }
}
