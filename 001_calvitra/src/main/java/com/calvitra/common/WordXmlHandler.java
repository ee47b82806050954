/*
 * Works out the widest row across Word tables: cells are grouped by row index, each row's width is
 * the sum of its hMerge spans, and the largest width wins.
 */
package com.calvitra.common;

import java.util.List;
import java.util.stream.Collectors;

import org.xml.sax.helpers.DefaultHandler;

public class WordXmlHandler extends DefaultHandler 
{
    private static int getColumnNumber(List<TableTc> cells)
    {
        return cells.stream()
                .mapToInt(cell -> cell.gethMerge() != null ? cell.gethMerge() : 1)
                .sum();
    }
    
    public static int getMaxWordTableColumnFrom(List<WordTable> elements)
    {
        // A row with hMerge values 2 and null gives 3, and an empty table list gives 0; each cell
        // needs a row index, since grouping rejects null keys.
        Integer result= elements.stream()
                .flatMap(element -> element.getCells().stream()
                            .collect( Collectors.groupingBy(TableTc::getRowIndex)).values()
                               .stream()
                                .map(WordXmlHandler::getColumnNumber)
                )
                .reduce(0, Integer::max);
        return result;
    }
}
