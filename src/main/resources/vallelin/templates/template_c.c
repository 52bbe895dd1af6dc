/**
  ${moduleName} Generated Driver File
*/

#include <xc.h>
#include "${moduleName?lower_case}.h"

<#list initializers as initializer>
<#if initializer.comment?has_content>
/* ${initializer.comment} */
</#if>
void ${moduleName}_<#if initializer?is_first>Initialize<#else>${initializer.name}</#if>(void)
{
<#list initializer.registerValues as register, value>
    ${register} = ${value};
</#list>
}

</#list>
void ${moduleName}_SetOutput(uint8_t inputData)
{
    ${moduleName}CON1 = inputData;
}

uint8_t ${moduleName}_GetOutput(void)
{
    return ${moduleName}CON1;
}
