package com.renvetor.nicesimplebattery;

/**
 * The separate component name lets updateWidgets find the 1x2 instances; all drawing is inherited.
 */
public class NiceSimpleBatteryWidgetOneTimesTwoProvider extends NiceSimpleBatteryWidgetProvider {
}
