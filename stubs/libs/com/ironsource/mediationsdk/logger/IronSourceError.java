// Stand-in for IronSource's IronSourceError (not served by any registry here).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
