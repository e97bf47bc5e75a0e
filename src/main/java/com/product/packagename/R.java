package com.product.packagename;

public final class R {
	 private R() {
     }
}
