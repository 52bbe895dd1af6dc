/**
  ${moduleName} Generated Driver API Header File
*/

#ifndef ${moduleName}_H
#define ${moduleName}_H

#include <xc.h>
#include <stdint.h>

<#list initializers as initializer>
<#if initializer.comment?has_content>
/* ${initializer.comment} */
</#if>
void ${moduleName}_<#if initializer?is_first>Initialize<#else>${initializer.name}</#if>(void);

</#list>
void ${moduleName}_SetOutput(uint8_t inputData);

uint8_t ${moduleName}_GetOutput(void);

#endif
