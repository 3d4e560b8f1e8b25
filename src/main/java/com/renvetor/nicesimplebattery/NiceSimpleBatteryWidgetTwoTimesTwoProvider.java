/*
 * A provider class for another widget size, inheriting all rendering and service handling.
 */
package com.renvetor.nicesimplebattery;

public class NiceSimpleBatteryWidgetTwoTimesTwoProvider extends NiceSimpleBatteryWidgetProvider {
}
