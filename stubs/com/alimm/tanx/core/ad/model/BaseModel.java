// Stand-in for the Tanx ad SDK's BaseModel: the base of its request models.
package com.alimm.tanx.core.ad.model;

import com.alimm.tanx.core.ad.listener.model.IModel;

public abstract class BaseModel implements IModel {
}
