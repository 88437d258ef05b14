// Stand-in for an in-app billing purchase (a billing service is not rebuilt here); it is only
// passed from the purchase report to the consume call.
package com.lannerix.easynotify.util;

public class Purchase {
}
