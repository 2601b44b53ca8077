// Stand-in for XBanner's Transformer (library not served): the page change effects the app picks.
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default,
    Scale
}
