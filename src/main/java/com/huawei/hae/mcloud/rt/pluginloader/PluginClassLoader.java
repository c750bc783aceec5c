/*
 * Loads a plugin's classes from its dex path while giving the parent loader priority, and finds
 * the plugin's native libraries across extra directories. The constructor builds the native search
 * path from the app's native library directory and a private directory for this plugin.
 * findLibrary asks IOUtils.getFilePathFromRuntime about each added directory and renames files
 * between libX.so and pluginName_libX.so, depending on whether another plugin has already resolved
 * a library with that name. It then falls back to the parent's and the superclass's lookups. The
 * static mLoadedSoMap is shared by all instances and records the library names each plugin has
 * resolved; the static sRuntimePackageName is the package passed to the runtime lookup, and
 * setRuntimePackageName or setRouterIntent can change it for all instances.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.IOUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plugin Class Loader
 *
 */
public class PluginClassLoader extends DexClassLoader {
    private static final String TAG = "PluginClassLoader";

    private String mPluginName;
    private final Set<File> mAdditionLibPaths = new LinkedHashSet<File>();
    private ClassLoader mParent;
    private Context mContext;
    private File mLibCacheFolder;
    private final SharedPreferences mPref;
    /**
     * Static, so changing it affects the lookups of every PluginClassLoader.
     */
    private static String sRuntimePackageName = "com.huawei.hae.mcloud.rt";

    private static final String PREF_NAME = "plugin_lib_versions_for_";
    /**
     * Maps a plugin name to the short library names, such as "foo", that its loader has resolved;
     * it is static, so every instance reads the others' entries.
     */
    private static Map<String, Set<String>> mLoadedSoMap = new HashMap<String, Set<String>>();

    /**
     * Constructor of DexClassLoader.
     * 
     * @param dexPath the list of jar/apk files containing classes and
     *            resources, delimited by File.pathSeparator, which defaults to
     *            ":" on Android
     * @param optimizedDirectory directory where optimized dex files are cached.
     * @param parent the parent class loader
     */
    public PluginClassLoader(Context context, String pluginName, String dexPath,
                             String optimizedDirectory, ClassLoader parent) {
        // The native search path is nativeLibraryDir, then File.pathSeparator, then the private
        // directory getDir returns for this plugin name, the same directory later kept as
        // mLibCacheFolder.
        super(dexPath, optimizedDirectory,
                context.getApplicationInfo().nativeLibraryDir
                        + File.pathSeparator
                        + context.getDir(pluginName, Context.MODE_PRIVATE).getAbsolutePath(), parent);
        this.mParent = parent;
        this.mContext = context;
        this.mPluginName = pluginName;
        this.mLibCacheFolder = context.getDir(this.mPluginName, Context.MODE_PRIVATE);
        this.mPref = context.getSharedPreferences(PREF_NAME + pluginName, Context.MODE_PRIVATE);
    }
    
    /**
     * Copies source to target and returns false after logging on any failure; both streams are
     * closed in either case.
     */
    private boolean copy(File source, File target) {
        FileInputStream iis = null;
        FileOutputStream ios = null;
        try {
            iis = new FileInputStream(source);
            ios = new FileOutputStream(target);
            IOUtils.dumpStream(iis, ios);
            return true;
        } catch (Exception e) {
            LogTools.getInstance().d(TAG, "failed to copy lib file: " + source.getName(), e);
            return false;
        } finally {
            IOUtils.closeSilently(iis);
            IOUtils.closeSilently(ios);
        }
    }
    
    /**
     * Returns a File for the path the runtime reports for libFile under this plugin, or null when
     * it reports none.
     */
    private File getValidLibFile(File libFile) {
        File file = null;
        String callerPackageName = sRuntimePackageName;
        String path = IOUtils.getFilePathFromRuntime(mContext, callerPackageName, libFile.getAbsolutePath(), mPluginName, false);
        if (path != null) {
            LogTools.getInstance().d(TAG, "Lib file [" + libFile.getName() + "] updated.");
            file = new File(path);
        }
        return file;
    }
    
    /**
     * True only when another plugin's recorded set contains libName; this plugin's own entry is
     * skipped.
     */
    private boolean isSoLoadedByOtherPlugin(String libName) {
        boolean soloaded = false;
        for (String plugin : mLoadedSoMap.keySet()) {
            if(mPluginName.equals(plugin)) {
                continue;
            }
            Set<String> sos = mLoadedSoMap.get(plugin);
            if (sos != null && sos.contains(libName)) {
                soloaded = true;
                break;
            }
        }
        return soloaded;
    }
    
    public static void setRuntimePackageName(String packageName) {
        sRuntimePackageName = packageName;
    }
    
    /**
     * Null is ignored; the LinkedHashSet drops duplicate directories and keeps them in the order
     * they were first added.
     */
    public void addLibPath(String libPath) {
        if (libPath != null) {
            mAdditionLibPaths.add(new File(libPath));
        }
    }

    @Override
    public String findLibrary(String name) {
        String libPath = null;
        if (null == null) {
            // Each directory is checked, and a later directory that yields a path overwrites an
            // earlier one, so the last directory with a usable file wins.
            for (File addLibPath : mAdditionLibPaths) {
                // For example, name "foo" in directory D gives libFile D/libfoo.so and, for plugin
                // "myplugin", pluginLib D/myplugin_libfoo.so.
                File libFile = new File(addLibPath, System.mapLibraryName(name));
                String pluginSoName = this.mPluginName + "_" + libFile.getName();
                File pluginLib = new File(libFile.getParent(), pluginSoName);
                
                File updateLibFile = getValidLibFile(libFile);
                // When another plugin already resolved this name, this loader uses the
                // plugin-prefixed file, so the two loaders get different file paths.
                if (isSoLoadedByOtherPlugin(name)) {
                    if (updateLibFile == null) {
                        // use 'pluginName_libXX.so' valid file
                        updateLibFile = getValidLibFile(pluginLib);
                        if (updateLibFile != null) {
                            libPath = updateLibFile.getAbsolutePath();
                        }
                    } else {
                        // unsupported to use original 'libXX.so', so rename it to 'pluginName_libXX.so'
                        if (pluginLib.exists()) {
                            // An existing prefixed file is removed first so that renameTo can put
                            // the plain file in its place.
                            pluginLib.delete();
                        }
                        // If the rename fails, libPath stays unset for this directory, and another
                        // directory or the fallbacks below must supply it.
                        if (updateLibFile.renameTo(pluginLib)) {
                            libPath = pluginLib.getAbsolutePath();
                        }
                    }
                } else {
                    // With no other plugin using the name, the plain libX.so is preferred;
                    // otherwise a prefixed copy is renamed back to the plain name, and its
                    // prefixed path is used if that rename fails.
                    if (updateLibFile != null) {
                        libPath = updateLibFile.getAbsolutePath();
                    } else {
                        File pluginSoFile = getValidLibFile(pluginLib);
                        if (pluginSoFile != null) {
                            File validSoFile = new File(addLibPath, System.mapLibraryName(name));
                            if (pluginSoFile.renameTo(validSoFile)) {
                                libPath = validSoFile.getAbsolutePath();
                            } else {
                                libPath = pluginSoFile.getAbsolutePath();  
                            }
                        }
                    }
                }

            }
        }
        
        // The parent's lookup and then the superclass's own native search path are tried only when
        // no added directory produced a path.
        if (libPath == null
                && this.mParent instanceof BaseDexClassLoader) {
            libPath = ((BaseDexClassLoader) this.mParent).findLibrary(name);
        }
        if (libPath == null) {
            libPath = super.findLibrary(name);
        }
        // The name is recorded whenever any path was found, fallbacks included; after plugin A
        // resolves "foo", a later "foo" lookup by plugin B takes the prefixed branch.
        if (libPath != null) {
            Set<String> sos = mLoadedSoMap.get(mPluginName);
            if (sos == null) {
                sos = new HashSet<String>();
            }
            sos.add(name);
            mLoadedSoMap.put(mPluginName, sos);
        }
        LogTools.getInstance().d(TAG,
                "findLibrary: " + name + ", with path=" + libPath);
        return libPath;
    }

    /**
     * get native lib path
     */
    public String getNativeLibPath() {
        // Returns the private cache directory if it holds any file, otherwise the first added
        // library directory, and otherwise the cache directory even when it is empty.
        File[] files = mLibCacheFolder.listFiles();
        String libPath = null;
        if (files != null && files.length > 0) {
            libPath = mLibCacheFolder.getAbsolutePath();
        } else {
            for (File addLibPath : mAdditionLibPaths) {
                libPath = addLibPath.getAbsolutePath();
                break;
            }
            if (libPath == null) {
                libPath = mLibCacheFolder.getAbsolutePath();
            }
        }
        return libPath;
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> clazz = null;
        try {
            // The parent goes first and its exceptions are swallowed, so host classes shadow
            // plugin classes of the same name; super.loadClass then searches the plugin dex and
            // throws ClassNotFoundException if nothing matches.
            clazz = this.mParent.loadClass(className);
        } catch (Exception e) {
        }
        if (clazz == null) {
            clazz = super.loadClass(className);
        }
        return clazz;
    }
    
    /**
     * Takes the package of the intent's explicit component; a null intent or a missing component
     * leaves sRuntimePackageName unchanged for all instances.
     */
    public void setRouterIntent(Intent intent) {
        ComponentName compName = null;
        if (intent != null) {
            compName = intent.getComponent();
        }
        if (compName != null) {
            sRuntimePackageName = compName.getPackageName();
        }
    }
}
