// Stand-in for the AppLovin SDK (not served): the configuration an initialised SDK reports.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
