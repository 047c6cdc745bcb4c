/*
 * Keeps a service's settings in one flat Hashtable keyed by path strings, with values of any type.
 * Reads and writes go straight to that table, and getPropertyHash casts the stored value, so it
 * only works where a key holds a Hashtable. A static helper reduces a slash path to its plain
 * segments.
 */
package com.evnonex.framework.service;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ServiceProperty
{
    /**
     * Hashtable accepts no null keys or values, so setProperty with either throws
     * NullPointerException.
     */
    private Hashtable propertyTree;

    //이 함수는 입력으로 받은 path형태를 Hierarchy 형태로 변경시켜
    //리턴시켜준다. 서브 도메인을 빼고 클래스 이름으로서만 리턴시킨다.
    public static String spathToClassName(String spath)
    {
        StringBuffer buf = new StringBuffer();
        StringTokenizer st1 = new StringTokenizer(spath, "/");
        String str1, str2;
        for(int i=0; st1.hasMoreTokens(); i++)
        {
            str1 = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(str1, ".");
            for(int j=0; st2.hasMoreTokens(); j++)
            {
                str2 = st2.nextToken();
                StringTokenizer st3 = new StringTokenizer(str2, "=");
                st3.nextToken();
                // Keeps only a segment's first dot part, and only when it has no "=". Example:
                // "a/b.c/d=1" gives "a/b/", trimmed to "a/b".
                if (!st3.hasMoreTokens() && j == 0)
                {
                    buf.append(str2);
                    buf.append("/");
                }
            }
        }
        // Drops the trailing slash; when nothing was appended, the length becomes -1 and substring
        // throws.
        return buf.substring(0, buf.length()-1);
    }

    public ServiceProperty() 
    {
        propertyTree = new Hashtable();
    }

    public void setProperty(String spath, Object obj)
    {
        propertyTree.put(spath, obj);
    }

    public Object getProperty(String spath)
    {
        return propertyTree.get(spath);
    }

    public Hashtable getPropertyHash(String path)
    {
        return (Hashtable)propertyTree.get(path);
    }

    public void print()
    {
        // Walks values only, not keys, in the table's own order.
        Enumeration print = propertyTree.elements();
        while(print.hasMoreElements())
        {
             System.out.println((String)print.nextElement());
        }
    }
}
