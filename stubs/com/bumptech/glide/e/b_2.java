package com.bumptech.glide.e;

/**
 * Image loader's request tag set on a view (outside code, seen under a shortened name): a request
 * that has been made for the view.
 */
public class b_2 {
}
