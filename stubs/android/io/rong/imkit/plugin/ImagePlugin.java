// Stand-in for the RongCloud IM SDK: the image plugin; the app's subclasses supply all of its work.
package io.rong.imkit.plugin;

public abstract class ImagePlugin implements IPluginModule {
}
