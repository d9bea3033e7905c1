// Stand-in for the Yandex mediation adapter of AdMob: named only as the custom event whose extras a
// native ad request carries.
package com.admob.mobileads;

public class YandexNative {
}
