/*
 * Declares one callback that reports a boolean outcome through success.
 */
package solnovik.liveweather.adapters;

public interface interfaceclass {
     void success(boolean result);
}
