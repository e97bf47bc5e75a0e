package com.ralmenex.androidreferrer;

public final class R {
    private R() {
    }
}
