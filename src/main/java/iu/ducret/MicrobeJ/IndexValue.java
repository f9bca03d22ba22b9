/*
 * Integer index with a total; "abs" returns the index and "rel" returns (i-1)/(total-1), e.g. i=3
 * and total=5 give 0.5; other properties go to IntegerValue.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class IndexValue extends IntegerValue implements Serializable
{
  public int total;
  public static final String[] LABELS = new String[]{"abs", "rel"};

  public IndexValue(int i, int total)
  {
   super(i);
   this.total = total;
  }

  
  public Object get(String property) 
  {
    if("abs".equals(property)) return getI();
    else if("rel".equals(property)) return (double)(getI() - 1) / (total - 1);
    return super.get(property);
  }
  
  public String[] getLabels()
  {
   return LABELS; 
  }
  
}
