/*
 * Gson type token for ArrayList<MenuSection>, keeping the element type for deserialization.
 */
package com.custom.posa.Database;

import com.custom.posa.dao.MenuSection;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class MenuSectionListTypeTokenO extends TypeToken<ArrayList<MenuSection>> { }
