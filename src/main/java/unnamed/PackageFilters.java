/*
 * Builds JUnit Platform package-name filters that include or exclude the given names; each list
 * overload copies the list into a String array and hands it to the matching varargs method, so
 * both forms yield the same filter.
 */
package unnamed;

import java.util.List;

import org.junit.platform.engine.discovery.PackageNameFilter;

public final class PackageFilters {

    public static PackageNameFilter includePackagesFromList(List<String> list) {
        return includePackageNames((String[]) list.toArray(new String[0]));
    }

    public static PackageNameFilter includePackageNames(String... packageNames) {
        return new IncludePackageNameFilter(packageNames);
    }

    public static PackageNameFilter excludePackagesFromList(List<String> list) {
        return excludePackageNames((String[]) list.toArray(new String[0]));
    }

    public static PackageNameFilter excludePackageNames(String... packageNames) {
        return new ExcludePackageNameFilter(packageNames);
    }
}
