/*
 * Reads the database settings from application meta-data through PackageUtils.getMetaData,
 * supplying a default when a key is absent.
 */
package cn.briletia.common.orm.utils;

import android.content.Context;

import cn.briletia.common.util.PackageUtils;

/**
 * The database settings in the manifest's application meta-data: MARTIN_DB_NAME, MARTIN_DB_VERSION
 * and MARTIN_DB_TABLES (the entity classes, comma separated).
 */
public class ManifestUtil {
    public static final String DB_NAME = "MARTIN_DB_NAME";
    public static final String DB_VERSION = "MARTIN_DB_VERSION";
    public static final String DB_TABLES = "MARTIN_DB_TABLES";

    public static String getDatabaseName(Context context) {
        String name = PackageUtils.getMetaData(context, DB_NAME);
        return name == null ? "martin.db" : name;
    }

    public static int getDatabaseVersion(Context context) {
        String version = PackageUtils.getMetaData(context, DB_VERSION);
        // Integer meta-data arrives as its String.valueOf text; a non-numeric value throws
        // NumberFormatException.
        return version == null ? 1 : Integer.parseInt(version);
    }

    public static String[] getTableClasses(Context context) {
        String tables = PackageUtils.getMetaData(context, DB_TABLES);
        // For example " a.B , c.D " gives ["a.B", "c.D"]; a missing or blank value gives an empty
        // array.
        return tables == null || tables.trim().isEmpty() ? new String[0] : tables.trim().split("\\s*,\\s*");
    }
}
