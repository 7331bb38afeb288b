// Stand-in of the Easemob UI kit's group-removal listener (com.easemob.applib.model) for this build; no group events happen here.
package com.easemob.applib.model;

public interface GroupRemoveListener {
}
