/*
 * Converts annotated Java objects to and from JsonObject trees by reflection, using only static
 * methods and no shared state. Serialization runs from toJson or toJsonOrEmpty through
 * toJsonObject, writeField and writeFieldValue. writeFieldValue picks a conversion from the
 * field's FieldType category and recurses through toJson for nested objects and toJsonArray for
 * arrays. Deserialization runs from fromJson, which creates the instance with InstanceCreator,
 * through populateObjectFields, writeFieldWithType and readFieldValue, recursing through
 * populateObjectFields and parseJsonArray. Every declared field needs JsonField or JsonIgnore;
 * enums travel as their JsonEnumSerializedName values and Uri values as strings.
 */
package json.mapping;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import annotation.JsonEnumSerializedName;
import annotation.JsonField;
import annotation.JsonIgnore;
import util.InstanceCreator;
import util.Lists;

@SuppressWarnings({"ParameterCanBeLocal", "unchecked", "WeakerAccess", "ConstantConditions"})
public final class JsonMapper
{
	// Finds the enum constant whose JsonEnumSerializedName value equals enumName, or returns null
	// when none matches. Constants are scanned in declaration order and the scan stops at the
	// first match. A constant without the annotation therefore throws only if it is reached before
	// the match. For constants A("a") and B("b") and enumName "b", A is compared and skipped, then
	// B is returned.
	@Nullable
	private static Object parseEnumByName(@NonNull final Class<?> enumClass,
										  @NonNull final String enumName)
			throws JsonException
	{
		if (!enumClass.isEnum()) {
			// Not enum class
			throw new JsonException("Invalid enum class type");
		}

		final Object[] enumFields = enumClass.getEnumConstants();
		if (enumFields == null) {
			// Invalid enum
			throw new JsonException("Invalid enum constants");
		}

		for (final Object field : enumFields) {
			try {
				// Each constant is looked up as a declared field of the same name so its
				// annotation can be read; a NoSuchFieldException is reported as an invalid
				// declaration.
				final Field enumField = enumClass.getDeclaredField(((Enum)field).name());

				final JsonEnumSerializedName annotation = enumField.getAnnotation(JsonEnumSerializedName.class);
				if (annotation == null) {
					throw new JsonException("Missing JsonEnumSerializedName annotation");
				}

				// The comparison is exact and case-sensitive, so "B" would not match a serialized
				// name of "b".
				if (enumName.equals(annotation.value())) {
					// Found matching enum
					return field;
				}
			} catch (final NoSuchFieldException ex) {
				throw new JsonException("Invalid enum declaration");
			}
		}

		// Enum doesn't match any known fields
		return null;
	}
	
	// Returns the JsonEnumSerializedName value of an enum constant, the reverse of
	// parseEnumByName. A missing annotation throws instead of falling back to the constant's Java
	// name.
	@NonNull
	private static String serializeEnumName(final Object object)
			throws JsonException
	{
		try {
			// A null object also fails this instanceof test and is reported as not an enum.
			if (!(object instanceof java.lang.Enum)) {
				throw new JsonException("Failed to parse enum. Object not an enum");
			}

			final java.lang.Enum enumValue = (java.lang.Enum)object;

			final Field field = enumValue.getClass().getField(enumValue.name());

			final JsonEnumSerializedName annotation = field.getAnnotation(JsonEnumSerializedName.class);
			if (annotation == null) {
				throw new JsonException("Failed to parse enum. Missing JsonEnumSerializedName annotation");
			}

			return annotation.value();
		} catch (final NoSuchFieldException ex) {
			throw new JsonException("Failed to parse enum. Invalid enum field");
		}
	}

	// Builds a JsonArray from an object array, choosing each element's conversion from the
	// declared component type rather than the element's runtime class. Enums become their
	// serialized names, Uri values their toString, and other objects nested JsonObjects built by
	// toJson. Any Throwable raised inside, including a failed cast or the nested-array exception,
	// is replaced by a single "Failed to parse array" exception that does not carry the cause.
	@NonNull
	private static JsonArray toJsonArray(@NonNull final Object[] array,
										 @NonNull final Class<?> type)
			throws JsonException
	{
		try {
			final JsonArray jsonArray = JsonFactory.newArray();

			// An empty input array yields an empty JsonArray.
			for (final Object object : array) {
				// FieldType.of depends only on type, so every element in one call takes the same
				// branch.
				switch (FieldType.of(type)) {
					case Int:
						jsonArray.addInt((Integer)object, true);
						break;

					case Long:
						jsonArray.addLong((Long)object, true);
						break;

					case Float:
						jsonArray.addFloat((Float)object, true);
						break;

					case Double:
						jsonArray.addDouble((Double)object, true);
						break;

					case Boolean:
						jsonArray.addBoolean((Boolean)object, true);
						break;

					case String:
						jsonArray.addString((String)object, true);
						break;

					case JsonObject:
						jsonArray.addObject((JsonObject)object, true);
						break;

					case JsonArray:
						jsonArray.addArray((JsonArray)object, true);
						break;

					case Invalid:
						// A component type that is itself an array is rejected, so only one level
						// of array nesting is supported.
						if (type.isArray()) {
							throw new JsonException("Array of array not permitted.");
						}

						if (type.isEnum()) {
							final String enumFieldName = serializeEnumName(object);
							jsonArray.addString(enumFieldName, true);
							break;
						}

						if (type.equals(Uri.class)) {
							jsonArray.addString(object.toString(), true);
							break;
						}

						// Try grabbing the Json object of the object
						final JsonObject serializedObject = JsonMapper.toJson(object);
						jsonArray.addObject(serializedObject, true);
						break;
				}
			}

			return jsonArray;
		} catch (final Throwable ex) {
			throw new JsonException("Failed to parse array");
		}
	}

	// Fills an already created object from jsonObject, visiting only the fields declared on the
	// object's own class, so inherited fields are never read. An unmarked non-synthetic field
	// aborts the whole call with an exception. Fields visited before it may already have been
	// assigned.
	private static <T> void populateObjectFields(@NonNull final JsonObject jsonObject,
												 @NonNull final T object)
			throws JsonException
	{
		// Iterate over fields that should be deserialized
		final Field[] declaredFields = object.getClass().getDeclaredFields();

		for (final Field field : declaredFields) {
			if (field.isAnnotationPresent(JsonIgnore.class)) {
				// Ignore the field and go to the next one
				continue;
			}

			if (!field.isAnnotationPresent(JsonField.class)) {
				// Valid fields need to be annotated
				if (!field.isSynthetic()) {
					// Field must always be ignored or have an annotation defined
					throw new JsonException("Field is missing annotation");
				}

				continue;
			}

			// Field is desired and should be deserialized
			// Retrieve annotation data
			final JsonField annotation = field.getAnnotation(JsonField.class);
			if (annotation == null) {
				// Not allowed we don't know how to map the field
				throw new JsonException("Failed to retrieve annotation");
			}

			// An interfaceImplType of void.class means no implementation type and is passed on as
			// null, so readFieldValue falls back to the declared field type.
			writeFieldWithType(jsonObject,
							   object,
							   field,
							   annotation.key(),
							   annotation.allowNull(),
							   (annotation.interfaceImplType() != void.class) ? annotation.interfaceImplType() : null);
		}
	}

	// Serializes one field under key, forcing it accessible for the duration and restoring the
	// previous flag in finally even when writing throws. A field with a generic declared type such
	// as List<String> is rejected, because getGenericType then returns a ParameterizedType that
	// differs from the Class returned by getType. Raw and non-generic types pass this check.
	private static <T> void writeField(@NonNull final JsonObject jsonObject,
									   @NonNull final T object,
									   @NonNull final Field field,
									   @NonNull final String key,
									   final boolean allowNull)
			throws JsonException
	{
		final boolean accessibilityFlag = field.isAccessible();
		if (!accessibilityFlag) {
			// Disabled accessibility was forcefully enabled for processing the field
			field.setAccessible(true);
		}

		try {
			if (field.getType() != field.getGenericType()) {
				// Not supported
				throw new JsonException("Lists Not Supported");
			}

			writeFieldValue(jsonObject, object, field, key, allowNull);
		} finally {
			if (!accessibilityFlag) {
				// Restore setting back to false
				field.setAccessible(false);
			}
		}
	}

	// Reads one field from jsonObject into object by delegating to readFieldValue, with the same
	// accessibility handling and generic-type check as writeField. The optional type is forwarded
	// to replace the declared type when instances or array components are created.
	private static <T> void writeFieldWithType(@NonNull final JsonObject jsonObject,
									   @NonNull final T object,
									   @NonNull final Field field,
									   @NonNull final String key,
									   final boolean allowNull,
									   @Nullable final Class<?> type)
			throws JsonException
	{
		final boolean accessibilityFlag = field.isAccessible();
		if (!accessibilityFlag) {
			// Disabled accessibility was forcefully enabled for processing the field
			field.setAccessible(true);
		}

		try {
			if (field.getType() != field.getGenericType()) {
				// Not supported
				throw new JsonException("Lists Not Supported");
			}

			readFieldValue(jsonObject, object, field, key, allowNull, type);
		} finally {
			if (!accessibilityFlag) {
				// Restore setting back to false
				field.setAccessible(false);
			}
		}
	}

	// Converts a JsonArray into an untyped Object[] whose elements are produced according to
	// componentType, mirroring the branches of toJsonArray. For an enum array ["x", "y"] where
	// only "y" matches a constant, the result has length 1, so indices after a dropped element
	// shift down. The caller copies the result into a typed array.
	@NonNull
	private static Object[] parseJsonArray(@NonNull final Class<?> componentType,
										   @NonNull final JsonArray jsonArray)
			throws JsonException
	{
		List<Object> objectList = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				Object objectArrayValue = null;

				switch (FieldType.of(componentType)) {
					case Int:
						objectArrayValue = jsonArray.getInt(i, null);
						break;

					case Long:
						objectArrayValue = jsonArray.getLong(i, null);
						break;

					case Float:
						objectArrayValue = jsonArray.getFloat(i, null);
						break;

					case Double:
						objectArrayValue = jsonArray.getDouble(i, null);
						break;

					case Boolean:
						objectArrayValue = jsonArray.getBoolean(i, null);
						break;

					case String:
						objectArrayValue = jsonArray.getString(i, null);
						break;

					case JsonObject:
						objectArrayValue = jsonArray.getObject(i, false);
						break;

					case JsonArray:
						objectArrayValue = jsonArray.getArray(i, false);
						break;

					case Invalid:
						if (componentType.isArray()) {
							throw new JsonException("Array of array not permitted.");
						}

						if (componentType.isEnum()) {
							final String enumName = jsonArray.getString(i, null);
							if (enumName == null) {
								break;
							}

							objectArrayValue = parseEnumByName(componentType, enumName);
							break;
						}

						if (componentType.equals(Uri.class)) {
							final String uriString = jsonArray.getString(i, null);
							objectArrayValue = Lists.toUri(uriString);
							break;
						}

						// Try grabbing the Json object of the field and convert to object
						final JsonObject jsonValue = jsonArray.getObject(i, false);
						if (jsonValue == null) {
							break;
						}

						// Nested class elements are instantiated through InstanceCreator and
						// filled recursively; an InstantiationException from here is wrapped in
						// JsonException by the catch below.
						objectArrayValue = InstanceCreator.create(componentType);

						// Populate object with fields from Json
						populateObjectFields(jsonValue, objectArrayValue);
						break;
				}

				// Elements that resolve to null are left out instead of stored, so the returned
				// array may be shorter than the JSON array.
				if (objectArrayValue != null) {
					objectList.add(objectArrayValue);
				}
			} catch (final InstantiationException ex) {
				throw new JsonException(ex);
			}
		}

		// Construct array
		return objectList.toArray();
	}

	// Serializes an object's own declared fields into a new JsonObject, applying the same
	// JsonIgnore and JsonField rules as populateObjectFields. Fields are visited in
	// getDeclaredFields order, which reflection does not promise to match source order. A null
	// argument fails with NullPointerException at getClass.
	@NonNull
	private static <T> JsonObject toJsonObject(final T object)
			throws JsonException
	{
		// Create initial output json object that will be the output
		final JsonObject jsonObject = JsonFactory.newObject();

		// Iterate over fields that should be serialized
		final Field[] declaredFields = object.getClass().getDeclaredFields();

		for (final Field field : declaredFields) {
			if (field.isAnnotationPresent(JsonIgnore.class)) {
				// Ignore the field and go to the next one
				continue;
			}

			if (!field.isAnnotationPresent(JsonField.class)) {
				// Valid fields need to be annotated
				if (!field.isSynthetic()) {
					// Field must always be ignored or have an annotation defined
					throw new JsonException("Field is missing annotation");
				}

				continue;
			}

			// Field is desired and should be serialized
			// Retrieve annotation data
			final JsonField annotation = field.getAnnotation(JsonField.class);
			if (annotation == null) {
				// Not allowed we don't know how to map the field
				throw new JsonException("Failed to retrieve annotation");
			}

			writeField(jsonObject, object, field, annotation.key(), annotation.allowNull());
		}

		// Return generated object
		return jsonObject;
	}

	// Reads the field value and writes it under key according to its FieldType category. A null
	// value throws when allowNull is false. When allowNull is true the key is omitted entirely
	// rather than written as JSON null, so readFieldValue later sees a missing key.
	// IllegalAccessException and ClassCastException, the latter raised when a value does not fit
	// the cast for its category, are wrapped as JsonException.
	private static <T> void writeFieldValue(@NonNull final JsonObject jsonObject,
											@NonNull final T object,
											@NonNull final Field field,
											@NonNull final String key,
											final boolean allowNull)
			throws JsonException
	{
		try {
			// Retrieve object field value
			final Object value = field.get(object);
			if ((value == null) && !allowNull) {
				// No value and null values not permitted
				// Break this search and return out
				throw new JsonException("Null value when not allowed");
			} else if (value == null) {
				// Value is intentionally null and null allowed
				// Continue the search
				return;
			}

			final Class<?> type = field.getType();

			switch (FieldType.of(type)) {
				case Int:
					// The cast unboxes the boxed value that Field.get returns for primitive
					// fields.
					jsonObject.putInt(key, (int)value);
					break;

				case Long:
					jsonObject.putLong(key, (long)value);
					break;

				case Float:
					jsonObject.putFloat(key, (float)value);
					break;

				case Double:
					jsonObject.putDouble(key, (double)value);
					break;

				case Boolean:
					jsonObject.putBoolean(key, (boolean)value);
					break;

				case String:
					jsonObject.putString(key, (String)value);
					break;

				case JsonObject:
					jsonObject.putObject(key, (JsonObject)value);
					break;

				case JsonArray:
					jsonObject.putArray(key, (JsonArray)value);
					break;

				case Invalid:
					// Arrays are delegated to toJsonArray. The cast to Object[] needs an array of
					// reference type, so a primitive array reaching this branch fails the cast and
					// surfaces through the ClassCastException handler.
					if (type.isArray()) {
						if (type.getComponentType() == null) {
							// Invalid do not add
							break;
						}

						jsonObject.putArray(key, toJsonArray((Object[])value, type.getComponentType()));
						break;
					}

					if (type.isEnum()) {
						final String enumFieldName = serializeEnumName(value);
						jsonObject.putString(key, enumFieldName);
						break;
					}

					if (type.equals(Uri.class)) {
						String uriString = value.toString();
						jsonObject.putString(key, uriString);
						break;
					}

					// Serialize the field value into a Json object
					final JsonObject jsonValue = JsonMapper.toJson(value);
					jsonObject.putObject(key, jsonValue);
					break;
			}
		} catch (final IllegalAccessException ex) {
			throw new JsonException(ex);
		} catch (final ClassCastException ex) {
			// Field value does not match the expected type
			throw new JsonException(ex);
		}
	}

	// Looks up key in jsonObject, converts the value by the field's FieldType category and assigns
	// it to the field. A missing or unmatched value leaves value null. With allowNull false the
	// field then keeps the value it already had; with allowNull true it is overwritten with null.
	// When given, implType is the class instantiated for nested objects and the element class used
	// for arrays.
	private static <T> void readFieldValue(@NonNull final JsonObject jsonObject,
										   @NonNull final T object,
										   @NonNull final Field field,
										   @NonNull final String key,
										   final boolean allowNull,
										   @Nullable final Class<?> implType)
			throws JsonException
	{
		try {
			Object value = null;

			// Retrieve field type
			final Class<?> type = field.getType();

			switch (FieldType.of(type)) {
				case Int:
					value = jsonObject.getInt(key, null);
					break;

				case Long:
					value = jsonObject.getLong(key, null);
					break;

				case Float:
					value = jsonObject.getFloat(key, null);
					break;

				case Double:
					value = jsonObject.getDouble(key, null);
					break;

				case Boolean:
					value = jsonObject.getBoolean(key, null);
					break;

				case String:
					value = jsonObject.getString(key, null);
					break;

				case JsonObject:
					value = jsonObject.getObject(key, false);
					break;

				case JsonArray:
					value = jsonObject.getArray(key, false);
					break;

				case Invalid:
					if (type.isArray()) {
						final JsonArray jsonArray = jsonObject.getArray(key, null);
						if (jsonArray == null) {
							break;
						}

						final Class<?> componentType = type.getComponentType();
						if (componentType == null) {
							// Invalid do not read
							break;
						}

						// implType, when present, replaces the declared component type both for
						// parsing the elements and for building the typed array below.
						value = parseJsonArray(implType != null ? implType :componentType, jsonArray);
						break;
					}

					if (type.isEnum()) {
						final String enumName = jsonObject.getString(key, null);
						if (enumName == null) {
							break;
						}

						// An enum name with no matching constant yields null here and is then
						// handled by the allowNull rule below.
						value = parseEnumByName(type, enumName);
						break;
					}

					if (type.equals(Uri.class)) {
						final String uriString = jsonObject.getString(key, null);
						value = Lists.toUri(uriString);
						break;
					}

					// Try grabbing the Json object of the field and convert to object
					final JsonObject jsonValue = jsonObject.getObject(key, false);
					if (jsonValue == null) {
						break;
					}

					// Nested objects are created from implType when given, so a field whose
					// declared type cannot itself be instantiated can still be filled with a
					// concrete class.
					value = InstanceCreator.create(implType != null ? implType : type);

					// Populate object with fields from Json
					populateObjectFields(jsonValue, value);
					break;
			}

			if (value != null || allowNull) {
				// parseJsonArray returns a plain Object[], which Field.set cannot assign to a
				// field such as String[], so the elements are copied into a new array of the right
				// class. For a Foo[] field with implType FooImpl and three parsed elements, a
				// FooImpl[3] is created, and that is assignable to Foo[].
				if (type.isArray() && value instanceof Object[]) {
					// Manually copy value
					final Object[] oldValue = (Object[])value;
					final Object newValue = Array.newInstance((implType == null) ? type.getComponentType() : implType, oldValue.length);

					for (int i = 0; i < oldValue.length; ++i) {
						Array.set(newValue, i, oldValue[i]);
					}

					// Set new value
					field.set(object, newValue);
				} else {
					// Set null or value
					field.set(object, value);
				}
			}
		} catch (final IllegalAccessException ex) {
			throw new JsonException(ex);
		} catch (final InstantiationException ex) {
			throw new JsonException(ex);
		}
	}

	// Creates an instance of objectClass through InstanceCreator and populates its annotated
	// fields from jsonObject. Creation failures and mapping failures are rethrown as JsonException
	// with distinct messages, each keeping the original as cause.
	@NonNull
	public static <T> T fromJson(@NonNull final JsonObject jsonObject,
								 final Class<T> objectClass)
			throws JsonException
	{
		try {
			// Create object
			final T object = InstanceCreator.create(objectClass);

			populateObjectFields(jsonObject, object);

			return object;
		} catch (InstantiationException ex) {
			throw new JsonException("Failed to create object", ex);
		} catch (JsonException ex) {
			throw new JsonException("Failed to parse object", ex);
		}
	}

	// Public entry for serialization; any mapping failure is rethrown as a JsonException that
	// keeps the original as cause.
	@NonNull
	public static <T> JsonObject toJson(final T object)
			throws JsonException
	{
		try {
			return toJsonObject(object);
		} catch (JsonException ex) {
			throw new JsonException("Failed to serialize object", ex);
		}
	}

	// Behaves like toJson but returns a new empty JsonObject instead of throwing when mapping
	// fails. Only JsonException is absorbed, so a null argument still raises NullPointerException.
	@NonNull
	public static <T> JsonObject toJsonOrEmpty(final T object)
	{
		try {
			return toJsonObject(object);
		} catch (JsonException ex) {
			return JsonFactory.newObject();
		}
	}
}
