package com.belbenor.jilianshe.utils;

//D8$$SyntheticClass
public final class CommonUtils$$ExternalSyntheticApiModelOutline0 {}
