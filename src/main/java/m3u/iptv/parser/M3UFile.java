/*
 * Holds one parsed playlist, an optional header plus items kept in the order they were added.
 * Callers fill it through the setter and add methods, and read it back either as the stored list
 * itself or as text, header first and then one item per line.
 */
package m3u.iptv.parser;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents an M3U file (including head and items). 
 *
 */
public class M3UFile{

    private M3UHead mHeader;
    private List<M3UItem> mItems=new LinkedList<M3UItem>();

    public void setHeader(M3UHead mHeader){
        this.mHeader=mHeader;
    }

    public M3UHead getHeader(){
        return mHeader;
    }

    public boolean addItem(M3UItem item){
        return mItems.add(item);
    }

    public boolean addItems(List<M3UItem> list){
        return mItems.addAll(list);
    }

    public List<M3UItem> getItems(){
        return mItems;
    }

    @Override
    public String toString() {
       
        StringBuffer sBuffer=new StringBuffer();
        // Without a header, a placeholder line is printed instead, so the header position is never
        // left empty.
        if(mHeader!=null)
            sBuffer.append(mHeader.toString());
        else
            sBuffer.append("No header");
        sBuffer.append('\n');
        for(M3UItem item : mItems){
            sBuffer.append(item.toString());
            sBuffer.append('\n');
        }

        return sBuffer.toString();
    }
}
