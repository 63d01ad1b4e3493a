package com.renririo.adjustdeeplinklib;

public final class R {
    private R() {
    }
}
