/*
 * Holds an acquirer's id, name and response as public fields with getters, and renders all three
 * as one string.
 */
package com.velbelio.mpos.connectionlayer;

import unnamed.BracketedStringFormatter;
import unnamed.StringBuilderFactory;

public class AcquirerInfo {
  public String id;
  public String name;
  public String response;

  public AcquirerInfo(String id, String name, String response) {
    this.response = response;
    this.id = id;
    this.name = name;
  }

  @Override
  public String toString() {
    // The string begins with response, then id, then name, though the constructor takes id first;
    // each appendValue call gets a value, the closing quote and the next field's prefix.
    StringBuilder stringBuilder = StringBuilderFactory.create("AcquirerInfo{response='");
    BracketedStringFormatter.appendValue(stringBuilder, this.response, '\'', ", id='");
    BracketedStringFormatter.appendValue(stringBuilder, this.id, '\'', ", name='");
    stringBuilder.append(this.name);
    stringBuilder.append('\'');
    return stringBuilder.append('}').toString();
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getResponse() {
    return this.response;
  }
}
