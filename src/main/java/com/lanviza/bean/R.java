package com.lanviza.bean;

public final class R {
}
