package com.ixleria.koocet.model.type.parser;

import net.ixleria.lib.net.IxleriaException;

/**
 * 解析异常
 */
public class IxleriaParseException extends IxleriaException {

}
