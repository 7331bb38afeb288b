// Stand-in for the logging library's sink that writes off the calling thread (HandlerPrinter is one).
package com.alvanex.core;

public interface AsyncPrinter extends LogSink {
}
