/*
 * Gives one matched text passage with its location and ref, plus the legend-and-frequency items
 * counted within it.
 */
package com.calvitra.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TermInstanceByContentResponse {
    private List<ItemsResponse> items;
    private String text;
    private String location;
    private String ref;
}
