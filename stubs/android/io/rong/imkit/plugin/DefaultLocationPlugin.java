// Stand-in for the RongCloud IM SDK: the location plugin; the app's subclass supplies all of its work.
package io.rong.imkit.plugin;

public abstract class DefaultLocationPlugin implements IPluginModule {
}
