/*
 * Descriptor for the recommendall action with no fields. Its reply is read as a FoundResult.
 */
package cn.nordenex.item.found;

import cn.nordenex.entity.FoundResult;
import cn.nordenex.net.annotation.Invokeable;

@Invokeable(action = "recommendall",responseType = FoundResult.class)
public class RecommendAll {
}
